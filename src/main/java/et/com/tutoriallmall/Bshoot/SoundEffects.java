/*
 * Loads four clips into a SoundPool at construction and plays one by its SOUND_ constant, which
 * indexes both RESOURCES and soundIds in the same order.
 */
package et.com.tutoriallmall.Bshoot;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import et.com.tutoriallmall.afterburn.R;

/**
 * The game's sound effects, played only while the sound setting is on.
 */
public class SoundEffects {

	public static final int SOUND_LAUNCH = 0;
	public static final int SOUND_POP = 1;
	public static final int SOUND_WON = 2;
	public static final int SOUND_LOST = 3;

	private static final int[] RESOURCES = { R.raw.launch, R.raw.pop,
			R.raw.won, R.raw.lost };

	private final SoundPool pool;
	private final int[] soundIds = new int[RESOURCES.length];

	public SoundEffects(Context context) {
		// One stream for each clip, on the music stream.
		pool = new SoundPool(RESOURCES.length, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < RESOURCES.length; i++) {
			soundIds[i] = pool.load(context, RESOURCES[i], 1);
		}
	}

	public void play(int sound) {
		// The setting is read on every call, so turning sound off silences the next effect at
		// once.
		if (GameSettings.getInstance().isSoundOn()) {
			pool.play(soundIds[sound], 1, 1, 0, 0, 1);
		}
	}

	public void release() {
		pool.release();
	}
}
