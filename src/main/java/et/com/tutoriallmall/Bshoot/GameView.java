package et.com.tutoriallmall.Bshoot;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Vector;

import et.com.tutoriallmall.Bshoot.arcade.ScoreManager;
import et.com.tutoriallmall.afterburn.R;

/**
 * Surface view whose own thread runs the game loop. Surface callbacks and touch events pass into
 * that thread, which guards most shared state by synchronizing on the surface holder.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Loads every bitmap and sprite when constructed, then draws at most one frame per 40 ms once
	 * the surface exists.
	 */
	class GameViewThread extends Thread {

		// States of the game
		private static final int RUNNING = 1;
		/**
		 * state is assigned only through setState, under the holder lock, and compared with ==.
		 */
		private static final int PAUSE = 2;
		private static final int DONE = 4;

		private int state;

		// Game design size
		private static final int DESIGN_WIDTH = 640;
		/**
		 * Drawing coordinates are in this 640 x 450 design space and mapped to the screen by scale
		 * plus offsetX and offsetY.
		 */
		private static final int DESIGN_HEIGHT = 450;

		// Scale factor for displaying the game design size
		private double scale;

		// Used for calculating elapsed time
		private long lastFrameTime;

		// The size of the screen
		private int screenHeight = 1;
		private int screenWidth = 1;

		// Scaled loc of game area on scr
		private int offsetX;
		private int offsetY;

		// Input controls
		private boolean launchRequested = false;
		private boolean loaded = false;	        	/*wether are loaded or not*/
		private boolean fireRequested = false;
		private boolean rotateRequested = false;
		private boolean running = false;        	/*a running thread*/
		private boolean surfaceAvailable = false;	/*is the surface available*/
		private double[] touchPoint = { 318.0, 410.0 };
		private boolean touchDown = false;
		private double touchAngle = 0.0;
		private boolean bubbleSwapRequested = false;
		private boolean stickyRequested = false;
		private boolean resetRequested = false;
		private boolean pauseRequested = false;
		private boolean reloadRequested = false;

		private SurfaceHolder holder;

		/* Game images*/
		private Bitmap background;			/*The background of the game*/
		private Bitmap bubbleImages[];		/*bubble pictures*/
		private Bitmap frozenImages[];		/*freezed bubble pictures*/
		private Bitmap fixedImages[];		/*fixed bubble pictures*/
		private Bitmap bubbleBlink;		/*bubble picture animation*/
		private Bitmap winPanel;			/*win panel picture*/
		private Bitmap losePanel;			/*loose panel picture*/
		private Bitmap hurryImage;		/*hurry picture*/
		private Bitmap penguinsImage;		/*penguins pictures*/
		private Bitmap compressorImage;	/*compressor pictures*/
		private Bitmap compressorBodyImage;/*compressor body pictures*/
		private Bitmap teddybearImage;	/*teddy bear pictures*/
		private Bitmap numFontImage;		/*number pictures*/

		/* Game sprites */
		Vector sprites;						/*game sprites*/
		private Bubble mainSprite;
		private Bubble bubbleSprites[];
		private Bubble shotSprites[];
		private Bubble frozenSprites[];
		private Bubble fixedSprites[];
		private Bubble bubbleBlinkSprite;
		private Bubble winPanelSprite;
		private Bubble losePanelSprite;
		private Bubble hurrySprite;
		private Bubble penguinsSprite;
		private Bubble compressorSprite;
		private Bubble compressorBodySprite;
		private Bubble teddybearSprite;
		private Bubble numFontSprite;
		private DigitRenderer digitRenderer;
		private Drawable launcherDrawable;
		private SoundEffects soundEffects;



		/* Scene objects */
		private Board board;
		private LevelProgress levelProgress;


		/*this method constructor handles to 
		 * load game components*/
		public GameViewThread(SurfaceHolder surfaceHolder,
				byte[] levels, int startingLevel) {
			// Must be set before setState below, which synchronizes on holder.
			this.holder = surfaceHolder;				/*retrieve the holder*/
			
			// Reads the enclosing view's context, so each GameView constructor assigns it before
			// creating this thread.
			Resources res = context.getResources();		/*retrieve the resources*/
			setState(GameViewThread.PAUSE);				/*Game pause state*/

			BitmapFactory.Options opts = new BitmapFactory.Options();

			// If running on a newer platform, disable scaling for all bitmaps
			// that are loaded to memory (we do this in case we have a high-res
			// screen size, we don't want the system downsampling our images).
			try {
				Field field = BitmapFactory.Options.class
						.getField("inScaled");
				field.set(opts, false);
			} catch (Exception e) {
			}

			//prepare the graphics to be rendered in the screen.
			background = BitmapFactory.decodeResource(res,
					R.drawable.background, opts);

			// bubbleImages and bubbleSprites must keep the same length because assignBitmaps walks
			// both with one index. The same holds for the frozen and fixed arrays.
			bubbleImages = new Bitmap[8];
			bubbleImages[0] = BitmapFactory.decodeResource(res,
					R.drawable.bubble_11, opts);
			bubbleImages[1] = BitmapFactory.decodeResource(res,
					R.drawable.bubble_12, opts);
			bubbleImages[2] = BitmapFactory.decodeResource(res,
					R.drawable.bubble_13, opts);
			bubbleImages[3] = BitmapFactory.decodeResource(res,
					R.drawable.bubble_14, opts);
			bubbleImages[4] = BitmapFactory.decodeResource(res,
					R.drawable.bubble_15, opts);
			bubbleImages[5] = BitmapFactory.decodeResource(res,
					R.drawable.bubble_16, opts);
			bubbleImages[6] = BitmapFactory.decodeResource(res,
					R.drawable.bubble_17, opts);
			bubbleImages[7] = BitmapFactory.decodeResource(res,
					R.drawable.bubble_18, opts);

			frozenImages = new Bitmap[8];
			frozenImages[0] = BitmapFactory.decodeResource(res,
					R.drawable.frozen_1, opts);
			frozenImages[1] = BitmapFactory.decodeResource(res,
					R.drawable.frozen_2, opts);
			frozenImages[2] = BitmapFactory.decodeResource(res,
					R.drawable.frozen_3, opts);
			frozenImages[3] = BitmapFactory.decodeResource(res,
					R.drawable.frozen_4, opts);
			frozenImages[4] = BitmapFactory.decodeResource(res,
					R.drawable.frozen_5, opts);
			frozenImages[5] = BitmapFactory.decodeResource(res,
					R.drawable.frozen_6, opts);
			frozenImages[6] = BitmapFactory.decodeResource(res,
					R.drawable.frozen_7, opts);
			frozenImages[7] = BitmapFactory.decodeResource(res,
					R.drawable.frozen_8, opts);

			fixedImages = new Bitmap[6];
			fixedImages[0] = BitmapFactory.decodeResource(res,
					R.drawable.fixed_1, opts);
			fixedImages[1] = BitmapFactory.decodeResource(res,
					R.drawable.fixed_2, opts);
			fixedImages[2] = BitmapFactory.decodeResource(res,
					R.drawable.fixed_3, opts);
			fixedImages[3] = BitmapFactory.decodeResource(res,
					R.drawable.fixed_4, opts);
			fixedImages[4] = BitmapFactory.decodeResource(res,
					R.drawable.fixed_5, opts);
			fixedImages[5] = BitmapFactory.decodeResource(res,
					R.drawable.fixed_6, opts);

			bubbleBlink = BitmapFactory.decodeResource(res,
					R.drawable.bubble_blink, opts);
			winPanel = BitmapFactory.decodeResource(res,
					R.drawable.win_panel, opts);
			losePanel = BitmapFactory.decodeResource(res,
					R.drawable.lose_panel, opts);
			hurryImage = BitmapFactory.decodeResource(res, R.drawable.hurry,
					opts);
			penguinsImage = BitmapFactory.decodeResource(res,
					R.drawable.penguins, opts);
			compressorImage = BitmapFactory.decodeResource(res,
					R.drawable.compressor, opts);
			compressorBodyImage = BitmapFactory.decodeResource(res,
					R.drawable.compressor_body, opts);
			teddybearImage = BitmapFactory.decodeResource(res,
					R.drawable.teddybear, opts);
			numFontImage = BitmapFactory.decodeResource(res, R.drawable.numfont,
					opts);

			// Each newSprite call passes the sprite's index in sprites to its constructor, so the
			// order of the calls below fixes those numbers.
			sprites = new Vector();
			mainSprite = newSprite();
			bubbleSprites = new Bubble[8];
			for (int i = 0; i < bubbleSprites.length; i++) {
				bubbleSprites[i] = newSprite();
			}

			shotSprites = new Bubble[8];
			for (int i = 0; i < shotSprites.length; i++) {
				shotSprites[i] = newSprite();
			}

			frozenSprites = new Bubble[8];
			for (int i = 0; i < frozenSprites.length; i++) {
				frozenSprites[i] = newSprite();
			}

			fixedSprites = new Bubble[6];
			for (int i = 0; i < fixedSprites.length; i++) {
				fixedSprites[i] = newSprite();
			}

			bubbleBlinkSprite = newSprite();
			winPanelSprite = newSprite();
			losePanelSprite = newSprite();
			hurrySprite = newSprite();
			penguinsSprite = newSprite();
			compressorSprite = newSprite();
			compressorBodySprite = newSprite();
			teddybearSprite = newSprite();
			numFontSprite = newSprite();

			digitRenderer = new DigitRenderer(numFontSprite);

			launcherDrawable = res.getDrawable(R.drawable.launcher);
			soundEffects = new SoundEffects(context);

			// The "level" key is zero-based; the level selector writes the chosen level minus one.
			if (levels == null) {
				SharedPreferences prefs = context.getSharedPreferences(
						getLevelPreferences(), Context.MODE_PRIVATE);
				
				/*load the saved level*/
				levelProgress = new LevelProgress(context,
						prefs.getInt("level", 0));
			} else {
				// A custom level set, handed in as the bytes of a level file
				levelProgress = new LevelProgress(levels, startingLevel);
			}

			// The board gets the sprites before they have images; assignBitmaps attaches them once
			// surfaceChanged gives a size.
			board = new Board(mainSprite, bubbleSprites, shotSprites,
					frozenSprites, fixedSprites, bubbleBlinkSprite, winPanelSprite,
					losePanelSprite, hurrySprite, penguinsSprite, compressorSprite,
					compressorBodySprite, launcherDrawable,
					soundEffects, levelProgress);
		}

		/**
		 * Handles all the rendering functions required to render the game
		 * scene.
		 * 
		 * @param canvas
		 *            The canvas to render to.
		 */
		private void drawScene(Canvas canvas) {
			SpriteDrawer.draw(mainSprite, 0, 0, canvas, scale, offsetX, offsetY);
		}

		/**
		 * Sets the image for the specified sprite, scaled by the current
		 * scale factor.
		 * 
		 * @param s
		 *            The sprite to set the image of.
		 * @param image
		 *            The image to set.
		 */
		private void setSpriteBitmap(Bubble s, Bitmap image) {
			// Recycles the previous image unless it is the one being assigned again.
			if (s.image != null && s.image != image) {
				s.image.recycle();
			}
			// Within 1e-5 of 1.0 the sprite shares the source bitmap instead of holding a scaled
			// copy. Example: scale 1.6 turns a 40 x 40 image into a 64 x 64 copy.
			if ((scale <= 0.99999) || (scale >= 1.00001)) {
				s.image = Bitmap.createScaledBitmap(image, (int) (image
						.getWidth() * scale), (int) (image.getHeight() * scale),
						true);
			} else {
				s.image = image;
			}
		}

		/**
		 * Draws the current level number.
		 * 
		 * @param canvas
		 *            The canvas to paint to.
		 */
		private void drawLevelNumber(Canvas canvas) {
			// getLevel is zero-based, so index 0 shows as 1.
			int level = levelProgress.getLevel() + 1;
			if (level < 10) {
				// The start x moves left as digits are added: 195 for one digit, 192 for two, 186
				// for three. drawDigit returns the width drawn, which places the next digit.
				digitRenderer.drawDigit(Character.forDigit(level, 10), 195,
						433, canvas, scale, offsetX, offsetY);
			} else if (level < 100) {
				int xoffset = digitRenderer.drawDigit(Character.forDigit(
						level / 10, 10), 192, 433, canvas, scale, offsetX,
						offsetY);

				digitRenderer.drawDigit(Character.forDigit(level % 10, 10),
						(192 + xoffset), 433, canvas, scale, offsetX, offsetY);
			} else {
				int xoffset = digitRenderer.drawDigit(Character.forDigit(
						level / 100, 10), 186, 433, canvas, scale, offsetX,
						offsetY);

				// Keeps the last two digits: 123 becomes 23, drawn as 2 then 3.
				level -= (level / 100) * 100;
				xoffset += digitRenderer.drawDigit(Character.forDigit(
						level / 10, 10), (186 + xoffset), 433, canvas, scale,
						offsetX, offsetY);

				digitRenderer.drawDigit(Character.forDigit(level % 10, 10),
						(186 + xoffset), 433, canvas, scale, offsetX, offsetY);
			}
		}

		/**
		 * Draws the arcade's total score beside the level number.
		 */
		private void drawScore(Canvas canvas) {
			int x = 400;
			for (char digit : Long.toString(ScoreManager.getInstance().getTotalScore()).toCharArray()) {
				x += digitRenderer.drawDigit(digit, x, 433, canvas, scale, offsetX, offsetY);
			}
		}

		/**
		 * Draws the game frame to the display.
		 */
		private void drawFrame(Canvas canvas) {
			// Nothing is drawn until assignBitmaps has run from the first surfaceChanged, nor
			// after cleanup.
			if (!loaded) {
				return;
			}

			// A positive offset leaves margins outside the game area, so they are painted black
			// every frame.
			if (offsetX > 0 || offsetY > 0) {
				canvas.drawRGB(0, 0, 0);
			}

			drawScene(canvas);
			drawLevelNumber(canvas);
			if (GameSettings.getInstance().getGameMode() == GameSettings.GameMode.ArcadeMode) {
				drawScore(canvas);
			}
			board.draw(canvas, scale, offsetX, offsetY);
		}

		/**
		 * Provides a handler to create new sprites.
		 * 
		 * @return The newly created sprite.
		 */
		private Bubble newSprite() {
			Bubble s = new Bubble(sprites.size());
			sprites.addElement(s);
			return s;
		}

		/**
		 * Assigns the image properties to all the game sprites.
		 */
		private void assignBitmaps() {
			setSpriteBitmap(mainSprite, background);

			for (int i = 0; i < bubbleImages.length; i++) {
				setSpriteBitmap(bubbleSprites[i], bubbleImages[i]);
				setSpriteBitmap(shotSprites[i], bubbleImages[i]);
			}

			for (int i = 0; i < frozenSprites.length; i++) {
				setSpriteBitmap(frozenSprites[i], frozenImages[i]);
			}

			for (int i = 0; i < fixedSprites.length; i++) {
				setSpriteBitmap(fixedSprites[i], fixedImages[i]);
			}

			setSpriteBitmap(bubbleBlinkSprite, bubbleBlink);
			setSpriteBitmap(winPanelSprite, winPanel);
			setSpriteBitmap(losePanelSprite, losePanel);
			setSpriteBitmap(hurrySprite, hurryImage);
			setSpriteBitmap(penguinsSprite, penguinsImage);
			setSpriteBitmap(compressorSprite, compressorImage);
			setSpriteBitmap(compressorBodySprite, compressorBodyImage);
			setSpriteBitmap(teddybearSprite, teddybearImage);
			setSpriteBitmap(numFontSprite, numFontImage);

			// Set last, so drawFrame only proceeds once every sprite has its image.
			loaded = true;
		}

		/**
		 * Updates the game state and sprites.
		 */
		private void updateGame() {
			// The request flags are folded into the three board inputs.
			boolean nextBoard = board.update(fireRequested
					|| pauseRequested, rotateRequested || reloadRequested,
					launchRequested || bubbleSwapRequested || stickyRequested
							|| this.resetRequested || touchDown,
					touchAngle, touchPoint);

			// The new board reuses the same sprites and levelProgress.
			if (nextBoard) {
				board = new Board(mainSprite, bubbleSprites, shotSprites,
						frozenSprites, fixedSprites, bubbleBlinkSprite, winPanelSprite,
						losePanelSprite, hurrySprite, penguinsSprite, compressorSprite,
						compressorBodySprite, launcherDrawable,
						soundEffects, levelProgress);
			}

			// Clear the request flags that were handled in the board
			pauseRequested = false;
			reloadRequested = false;

			stickyRequested = false;
			this.resetRequested = false;
			// A touch is consumed by one update: touchPoint stays null until the next ACTION_DOWN.
			touchAngle = 0;
			touchDown = false;
			touchPoint = null;
		}

		/**
		 * Gets the current level which the user is on.
		 * 
		 * @return The current level which the user is on.
		 */
		public int getLevel() {
			synchronized (holder) {
				return levelProgress.getLevel();
			}
		}

		/*saves game's state*/
		public Bundle saveState(Bundle map) {
			// A null map is returned unchanged and nothing is saved.
			synchronized (holder) {
				if (map != null) {
					board.saveState(map);
					levelProgress.saveState(map);
				}
			}

			return map;
		}

		/*sets game's state*/
		public void setState(int mode) {
			synchronized (holder) {
				state = mode;
			}
		}

		/*
		 * Callback invoked when the surface dimensions change.
		 */
		public void setSurfaceSize(int width, int height) {
			// synchronized to make sure these all change atomically
			synchronized (holder) {
				screenWidth = width;
				screenHeight = height;

				// Adjust the size
				double aspectRatio = (float) width / height;
				double designRatio = 0.5925926f;
				// Wide screens fit the height. Example: 1280 x 720 gives scale 1.6 and offsetX
				// (1280 - 1024) / 2 = 128.
				if (aspectRatio >= designRatio) {
					scale = (double) height / DESIGN_HEIGHT;
					offsetX = (int) ((width - DESIGN_WIDTH * scale) / 2);
					offsetY = 0;
				} else {
					// Narrow screens fit the design slice from x 160 to 480 to the width and
					// centre it vertically. Example: 480 x 900 gives scale 1.5, offsetX -240 and
					// offsetY (900 - 675) / 2 = 112.
					scale = width / 320.0;
					offsetX = (int) (-scale * 320.0 / 2);
					offsetY = (int) ((height - DESIGN_HEIGHT * scale) / 2);
				}

				// Recreate all the bitmaps
				assignBitmaps();
			}
		}

		/*
		 * Sets whether the thread keeps running.
		 */
		public void setRunning(boolean running) {
			this.running = running;
		}

		boolean onTouch(MotionEvent event) {

			synchronized (holder) {
				// Any touch resumes a paused game. setState locks holder again, which works
				// because Java monitors are reentrant.
				if (state != RUNNING)
					setState(RUNNING);

				double x = event.getX();
				double y = event.getY();

				// Only ACTION_DOWN records a touch; returning true keeps the later events of the
				// gesture coming to this view.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchPoint = new double[] { x, y };
					touchDown = true;
				}
				return true;
			}
		}

		/**
		 * Pauses the game.
		 */
		public void pauseGame() {
			synchronized (holder) {
				// Only RUNNING moves to PAUSE; DONE is left as is.
				if (state == RUNNING)
					setState(PAUSE);
			}
		}

		/**
		 * Restores the game state and pauses the game.
		 */
		public synchronized void restoreState(Bundle map) {
			// Locks the thread object, then holder. The game stays paused after restoring until a
			// touch sets RUNNING.
			synchronized (holder) {
				setState(PAUSE);
				board.restoreState(map, sprites);
				levelProgress.restoreState(map);
			}
		}

		/**
		 * Called when the surface is created or destroyed.
		 */
		public void setSurfaceAvailable(boolean available) {
			synchronized (holder) {
				surfaceAvailable = available;
			}
		}

		/**
		 * Resets the level progress and starts a new board.
		 */
		public void resetLevel() {
			synchronized (holder) {
				levelProgress.reset();
				board = new Board(mainSprite, bubbleSprites, shotSprites,
						frozenSprites, fixedSprites, bubbleBlinkSprite, winPanelSprite,
						losePanelSprite, hurrySprite, penguinsSprite, compressorSprite,
						compressorBodySprite, launcherDrawable,
						soundEffects, levelProgress);
			}
		}

		/**
		 * @return True while the surface can be drawn on.
		 */
		public boolean isSurfaceAvailable() {
			synchronized (holder) {
				return surfaceAvailable;
			}
		}

		/**
		 * Performs a cleanup, unloading graphics and sound resources from
		 * memory.
		 */
		public void cleanup() {
			synchronized (holder) {

				// Cleared first so drawFrame returns at once instead of touching the recycled
				// bitmaps.
				loaded = false;

				// Compared before background is recycled and set to null below.
				boolean mainBitmap = false;
				if (background == mainSprite.image) {
					mainBitmap = true;
				}

				background.recycle();
				background = null;

				for (int i = 0; i < bubbleImages.length; i++) {
					bubbleImages[i].recycle();
					bubbleImages[i] = null;
				}
				bubbleImages = null;

				for (int i = 0; i < frozenImages.length; i++) {
					frozenImages[i].recycle();
					frozenImages[i] = null;
				}
				frozenImages = null;

				for (int i = 0; i < fixedImages.length; i++) {
					fixedImages[i].recycle();
					fixedImages[i] = null;
				}
				fixedImages = null;

				bubbleBlink.recycle();
				bubbleBlink = null;

				winPanel.recycle();
				winPanel = null;

				losePanel.recycle();
				losePanel = null;

				hurryImage.recycle();
				hurryImage = null;

				penguinsImage.recycle();
				penguinsImage = null;

				compressorImage.recycle();
				compressorImage = null;

				compressorBodyImage.recycle();
				compressorBodyImage = null;

				teddybearImage.recycle();
				teddybearImage = null;

				// Only scaled copies are recycled here: at scale 1 the sprites share the images
				// recycled above, and before the first surfaceChanged they hold none.
				if (!mainBitmap && mainSprite.image != null) {
					mainSprite.image.recycle();

					for (int i = 0; i < bubbleSprites.length; i++) {
						bubbleSprites[i].image.recycle();
					}

					for (int i = 0; i < shotSprites.length; i++) {
						shotSprites[i].image.recycle();
					}

					for (int i = 0; i < frozenSprites.length; i++) {
						frozenSprites[i].image.recycle();
					}

					for (int i = 0; i < fixedSprites.length; i++) {
						fixedSprites[i].image.recycle();
					}

					bubbleBlinkSprite.image.recycle();
					winPanelSprite.image.recycle();
					losePanelSprite.image.recycle();
					hurrySprite.image.recycle();
					penguinsSprite.image.recycle();
					compressorSprite.image.recycle();
					compressorBodySprite.image.recycle();
					teddybearSprite.image.recycle();
				}

				mainSprite.image = null;
				mainSprite = null;

				for (int i = 0; i < bubbleSprites.length; i++) {
					bubbleSprites[i].image = null;
					bubbleSprites[i] = null;
				}
				bubbleSprites = null;

				for (int i = 0; i < shotSprites.length; i++) {
					shotSprites[i].image = null;
					shotSprites[i] = null;
				}
				shotSprites = null;

				for (int i = 0; i < frozenSprites.length; i++) {
					frozenSprites[i].image = null;
					frozenSprites[i] = null;
				}
				frozenSprites = null;

				for (int i = 0; i < fixedSprites.length; i++) {
					fixedSprites[i].image = null;
					fixedSprites[i] = null;
				}
				fixedSprites = null;

				bubbleBlinkSprite.image = null;
				bubbleBlinkSprite = null;

				winPanelSprite.image = null;
				winPanelSprite = null;

				losePanelSprite.image = null;
				losePanelSprite = null;

				hurrySprite.image = null;
				hurrySprite = null;

				penguinsSprite.image = null;
				penguinsSprite = null;

				compressorSprite.image = null;
				compressorSprite = null;

				compressorBodySprite.image = null;
				compressorBodySprite = null;

				teddybearSprite.image = null;
				teddybearSprite = null;

				//NULLed
				sprites = null;
				soundEffects.release();
				soundEffects = null;

				levelProgress = null;
				board = null;
				
			}
		}

		
		@Override
		public void run() {
			Canvas canvas = null;

			// Ends when setRunning(false) is called; the flag is checked once per frame.
			while (running) {

				// Draw the next frame.
				try {
					// Calculate the elapsed time for the animation
					long currentTime = System.currentTimeMillis();
					// elapsedTime holds what is left of the 40 ms budget, 25 frames per second.
					// Example: last stamp 1000, now 1015, so it sleeps 25 ms. The first frame
					// never sleeps.
					long elapsedTime = lastFrameTime + 40 - currentTime;

					// If time has elapsed, sleep until it has elapsed
					if (elapsedTime > 0) {
						try {
							Thread.sleep(elapsedTime);
						} catch (InterruptedException e) {
						}
					}

					// Stamped with the time read before sleeping, not after.
					lastFrameTime = currentTime;

					// Lock the canvas for rendering
					canvas = null;
					// The canvas is locked only between surfaceCreated and surfaceDestroyed, which
					// set and clear this flag.
					if (isSurfaceAvailable()) {
						canvas = holder.lockCanvas(null);
					}
					
					// Update the frame
					if (canvas != null) {
						// Update the game
						synchronized (holder) {
							// continue still runs the finally block, so a locked canvas is always
							// posted.
							if (!running || state == DONE)
								continue;

							// Update the game state
							if (state == RUNNING)
								updateGame();

							// Render the frame
							drawFrame(canvas);
						}
					}
				} catch (Throwable e) {
					// Errors while drawing are ignored; the next frame is tried again
				} finally {
					// Unlock the canvas
					if (canvas != null) {
						// Every successful lockCanvas must be paired with this call, even when the
						// frame threw.
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}

		}
	}

	private GameViewThread gameThread;
	private Context context;

	/**
	 * Handles the underlying Surface received by the system.
	 */

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Must be assigned before the thread is built, since its constructor reads context.
		this.context = context;

		SurfaceHolder holder = getHolder();

		holder.addCallback(this);

		// The thread starts at once but locks no canvas until surfaceCreated.
		gameThread = new GameViewThread(holder, null, 0);

		setFocusable(true); // make sure we get key events
		setFocusableInTouchMode(true);

		gameThread.setRunning(true);
		gameThread.start();
	}

	/**
	 * Fetches the animation thread corresponding to this view.
	 * 
	 * @return the animation thread of this view
	 */
	public GameViewThread getThread() {
		return gameThread;
	}

	public GameView(Context context, byte[] levels, int startingLevel) {
		super(context);

		this.context = context;

		final SurfaceHolder holder = getHolder();
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		holder.addCallback(this);

		gameThread = new GameViewThread(holder, levels, startingLevel);

		setFocusable(true); // make sure we get key events
		setFocusableInTouchMode(true);
		gameThread.setRunning(true);
		gameThread.start();

	}

	/**
	 * @return the preferences file whose "level" the game starts at
	 */
	protected String getLevelPreferences() {
		return "puzzle_bubble";
	}

	public void release() {
		// Frees the thread's bitmaps, sprites and sounds under the holder lock, and ends its loop.
		gameThread.cleanup();
		gameThread.setRunning(false);
		this.context = null;
	}

	/*
	 * Communicate input events to the graphics engine as appropriate.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return gameThread.onTouch(event);
	}

	/*
	 * Callback that indicates focus has changed.
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Regaining focus does not resume the game; the next touch does.
		if (!hasWindowFocus)
			gameThread.pauseGame();
	}

	/*
	 * Callback invoked when the surface dimensions change.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Also recomputes scale and rebuilds every sprite bitmap; drawing starts only after the
		// first call.
		gameThread.setSurfaceSize(width, height);
	}

	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		gameThread.setSurfaceAvailable(true);

		ViewGroup.LayoutParams lp = getLayoutParams();
		// The view is resized to Screen's dimensions each time the surface is created.
		lp.width = Screen.getWidth();
		lp.height = Screen.getHeight();

		Log.v("he==", lp.width + "====" + lp.height);
		this.setLayoutParams(lp);

	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method returns, the Surface/Canvas must
	 * never be touched again!
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag stops the loop from locking the canvas.
		gameThread.setSurfaceAvailable(false);
	}

}
