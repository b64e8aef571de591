/*
 * A single shared holder of long values such as scores, read and written through a
 * SharedPreferences object that it does not open itself.
 */
package et.com.tutoriallmall.Bshoot;

import android.content.SharedPreferences;

/**
 * Stored numbers such as the scores; GameSettings.attach opens its file.
 */
public class GamePreferences {

	private static GamePreferences instance;

	/**
	 * Stays null until GameSettings.attach runs, and both methods need it.
	 */
	SharedPreferences prefs;

	public static GamePreferences getInstance() {
		if (instance == null) {
			instance = new GamePreferences();
		}
		return instance;
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}
