/*
 * Test helpers that replay a game view by hand. They give it a 1280 by 900 surface, turn design
 * points into touch events, and call the thread's private update and draw methods by reflection.
 * They also read the saved Bundle for the grid and the bubble count.
 */
package et.com.tutoriallmall.Bshoot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

import et.com.tutoriallmall.Bshoot.share.RandomHolder;

/**
 * Plays a game view the way its game thread does: Robolectric's surface gives the thread no
 * canvas, so its loop never updates or draws by itself.
 */
final class Games {

	/** A 1280 x 900 surface shows the design space at scale 2 */
	static final int SCALE = 2;

	/** Makes the board deal the lowest colour left on it */
	static void dealLowestColour() {
		// Replaces the shared random used for dealing; only the nextInt() overload without
		// arguments is overridden.
		RandomHolder.random = new Random() {
			@Override
			public int nextInt() {
				return 0;
			}
		};
	}

	static Intent levels(Intent intent, String levels) {
		return intent.putExtra("levels", levels.getBytes());
	}

	/** The game view a custom level set shows alone */
	static GameView content(Activity activity) {
		return (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Gives the view its surface, as the system does, and draws the first frame */
	static GameView surface(GameView view) throws Exception {
		view.surfaceCreated(view.getHolder());
		// Sizing the surface at exactly twice the design space gives the scale that touch assumes;
		// the first frame records it on the board.
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 640 * SCALE, 450 * SCALE);
		frames(view, 1);
		return view;
	}

	/** Touches a design point, then runs frames until the shot has landed */
	static void shoot(GameView view, int x, int y) throws Exception {
		touch(view, x, y);
		// At 12 units a frame, 80 frames cover 960 units, more than a climb from y 410 to the
		// ceiling needs, even with wall bounces.
		frames(view, 80);
	}

	static void touch(GameView view, int x, int y) {
		// Multiplies by SCALE alone, so the board's reverse mapping by the last draw's scale gives
		// back (x, y).
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * SCALE, y * SCALE, 0));
	}

	/** Frames as the thread's loop runs them: an update while running, then a draw */
	static void frames(GameView view, int count) throws Exception {
		Object thread = view.getThread();
		Canvas canvas = new Canvas(Bitmap.createBitmap(640 * SCALE, 450 * SCALE, Bitmap.Config.ARGB_8888));
		Method update = thread.getClass().getDeclaredMethod("updateGame");
		Method draw = thread.getClass().getDeclaredMethod("drawFrame", Canvas.class);
		update.setAccessible(true);
		draw.setAccessible(true);
		for (int i = 0; i < count; i++) {
			// State 1 is the running state in which the existing comment says updates happen;
			// every other state only draws.
			if ((Integer) get(thread, "state") == 1) {
				update.invoke(thread);
			}
			draw.invoke(thread, canvas);
		}
	}

	static Object get(Object object, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	static Bundle state(GameView view) {
		return view.getThread().saveState(new Bundle());
	}

	static int[] grid(GameView view) {
		return state(view).getIntArray("Board-grid");
	}

	static int bubblesLeft(GameView view) {
		return state(view).getInt("BubbleManager-bubblesLeft");
	}
}
