/*
 * A lazily made singleton that opens one preferences file and hands it to GamePreferences. It
 * reads sound and music flags, both on by default, stores int counters, and keeps the current mode
 * in memory only.
 */
package et.com.tutoriallmall.Bshoot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings and counters, stored in one preferences file that GamePreferences
 * shares, and the mode being played.
 */
public class GameSettings {

	public enum GameMode {
		PuzzleMode, ArcadeMode
	}

	/** The game screens running now, set by themselves */
	public static Activity singleActivity;
	public static Activity arcadeActivity;

	private static GameSettings instance;

	private SharedPreferences prefs;
	/**
	 * Never stored, so it goes back to PuzzleMode with each new process.
	 */
	private GameMode gameMode = GameMode.PuzzleMode;

	public static GameSettings getInstance() {
		if (instance == null) {
			instance = new GameSettings();
		}
		return instance;
	}

	/** Opens the stored settings; GamePreferences uses the same file. */
	public void attach(Context context) {
		// Must run before any getter, because prefs starts out null.
		prefs = context.getSharedPreferences("game_settings", Context.MODE_PRIVATE);
		GamePreferences.getInstance().prefs = prefs;
	}

	public boolean isSoundOn() {
		return prefs.getBoolean("soundOn", true);
	}

	public void setSoundOn(boolean soundOn) {
		// SoundEffects reads this flag on every play, so a change applies to the next sound.
		prefs.edit().putBoolean("soundOn", soundOn).commit();
	}

	public boolean isMusicOn() {
		return prefs.getBoolean("musicOn", true);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}
}
