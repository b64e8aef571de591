/*
 * Runs the main menu. onCreate binds the buttons to onClick, keeps the stored unlock level at
 * least as high as the saved level in the "puzzle_bubble" preferences, loads settings and scores,
 * wires the sound toggle and starts loading an interstitial. Clicks go to the single,
 * level-selector or arcade screens, to the interstitial, or to an external view intent. The static
 * setters and getters are also called by the game screens, and all of them take the
 * PuzzleBubbleSingleGameActivity class lock before touching shared state. The options menu is
 * built in onCreateOptionsMenu, trimmed in onPrepareOptionsMenu and dispatched in
 * onOptionsItemSelected.
 */
package et.com.tutoriallmall.Bshoot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import et.com.tutoriallmall.Bshoot.arcade.ScoreManager;
import et.com.tutoriallmall.Bshoot.share.ShareHelper;
import et.com.tutoriallmall.afterburn.R;

import java.util.Random;

/**
 * The main menu activity. It allows the player to choose between arcade or
 * single mode, as well as change settings
 * 
 */
public class MainMenuActivity extends Activity implements View.OnClickListener {

	private Button resumeGameButton, newGameButton, selectLevelButton,
			moreAppsButton;

	Button adsButton;

	private SharedPreferences prefs;

	private int unlockLevel;

	/**
	 * Boxed Boolean, refreshed from GameSettings on every onResume.
	 */
	private Boolean musicOn = true;

	boolean soundEffectEnabled = false;

	/**
	 * Static and shared by all instances; while it is null, the back handler just finishes the
	 * activity.
	 */
	static OtherApp[] otherApps;

	/**
	 * Menu id MENU_NATURE stores 1 and MENU_FRUIT stores 0.
	 */
	private static int selectedMode = 0;
	private static boolean soundEnabledFlag = false;
	private ActivitySession session = null;

	private InterstitialAd interstitialAd;

	ToggleButton soundToggle;

	/**
	 * Holds this class's static lock and then PuzzleBubbleSingleGameActivity's, so writers that
	 * lock only the game class are serialised with it too.
	 */
	public static synchronized void setSelectedMode(int selectedMode) {
		synchronized (PuzzleBubbleSingleGameActivity.class) {
			MainMenuActivity.selectedMode = selectedMode;
		}
	}

	/**
	 * Game screens call this from their own sound menu items, so the choice is stored in
	 * GameSettings rather than in this activity.
	 */
	public static synchronized void setSound(boolean isSound) {
		synchronized (PuzzleBubbleSingleGameActivity.class) {
			GameSettings.getInstance().setSoundOn(isSound);
		}
	}

	public static synchronized void setSoundEnabledFlag(boolean isSound) {
		synchronized (PuzzleBubbleSingleGameActivity.class) {
			MainMenuActivity.soundEnabledFlag = isSound;
		}
	}

	public static synchronized boolean isSoundOn() {
		synchronized (PuzzleBubbleSingleGameActivity.class) {
			return GameSettings.getInstance().isSoundOn();
		}
	}

	public static synchronized boolean isMusicOn() {
		synchronized (PuzzleBubbleSingleGameActivity.class) {
			return GameSettings.getInstance().isMusicOn();
		}
	}

	/**
	 * Nulling the reference makes later pause and resume calls skip the session.
	 */
	private void closeSession() {
		if (session != null) {
			session.close();
			session = null;
		}
	}

	private void resetMenuState() {
	}

	/**
	 * The ad is shown only when interstitialAd.isLoaded() returns true. Otherwise the screen's
	 * instance is replaced by a new one that starts loading, so this click shows nothing and a
	 * later click may.
	 */
	public void showInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			// The replacement instance is never given an ad listener, so onAdClosed does not
			// reload it after it is shown.
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	public void finish() {
		super.finish();

	}

	@Override
	public void onBackPressed() {

		Random r = new Random();

		if (otherApps == null)
			finish();
		else {
			// Draws random indexes until the entry's package name differs from this app's own
			// package.
			otherAppIndex = r.nextInt(otherApps.length);
			while (otherApps[otherAppIndex].packageName
					.equals(getPackageName())) {
				otherAppIndex = r.nextInt(otherApps.length);
			}

			final Dialog dialog = new Dialog(MainMenuActivity.this);

		}

	}

	int otherAppIndex;

	@Override
	public void onClick(View src) {
		Intent intent = null;
		switch (src.getId()) {
		case R.id.resumeGameButton:
			closeSession();
			intent = new Intent(this, PuzzleBubbleSingleGameActivity.class);
			break;
		case R.id.newGameButton:
			closeSession();
			intent = new Intent(this, PuzzleBubbleSingleGameActivity.class);
			// commit writes synchronously, so the stored level is already 0 when the game screen
			// starts.
			prefs.edit().putInt("level", 0).commit();
			break;
		case R.id.selectLevelButton:
			closeSession();
			intent = new Intent(this, LevelSelectorActivity.class);
			break;

		case R.id.btnArcade:
			closeSession();
			intent = new Intent(this, PuzzleBubbleArcadeGameActivity.class);

			break;

		// No intent is set here, so the startActivity step below is skipped.
		case R.id.ads:
			showInterstitial();
			break;

		case R.id.moreAppButton:
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(getResources().getString(R.string.more_apps)));

			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.splash);

		// Buttons on the main menu
		resumeGameButton = (Button) findViewById(R.id.resumeGameButton);
		resumeGameButton.setOnClickListener(this);
		newGameButton = (Button) findViewById(R.id.newGameButton);
		newGameButton.setOnClickListener(this);
		selectLevelButton = (Button) findViewById(R.id.selectLevelButton);
		selectLevelButton.setOnClickListener(this);
		moreAppsButton = (Button) findViewById(R.id.moreAppButton);
		moreAppsButton.setOnClickListener(this);
		adsButton = (Button) findViewById(R.id.ads);

		findViewById(R.id.btnArcade).setOnClickListener(this);

		findViewById(R.id.ads).setOnClickListener(this);

		// The same preferences file is used by PuzzleBubbleSingleGameActivity for its level and
		// unlock keys.
		prefs = getSharedPreferences("puzzle_bubble", Context.MODE_PRIVATE);
		unlockLevel = prefs.getInt("Unlock_level", 0);
		int savedLevel = prefs.getInt("level", 0);
		// Keeps the unlock level from falling behind the last saved level, e.g. Unlock_level 3 and
		// level 5 leave unlockLevel at 5 and write 5 back.
		if (savedLevel > unlockLevel) {
			unlockLevel = savedLevel;
			prefs.edit().putInt("Unlock_level", unlockLevel).commit();
		}

		// Load the scores
		GameSettings.getInstance().attach(this);
		ScoreManager.getInstance().loadScores(this);

		soundToggle = (ToggleButton) findViewById(R.id.toggleButton1);
		// The toggle starts out matching the stored sound setting, so it never shows a stale
		// state.
		soundToggle.setChecked(isSoundOn());

		soundToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (soundToggle.isChecked()) {
					setSound(true);
				} else {
					setSound(false);
				}
			}
		});

		// The interstitial starts loading as soon as the menu is created. The listener's
		// onAdClosed() requests the next ad, so one can be ready for the following
		// showInterstitial call.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				Log.v("Ads int", "loaddess");

			}

			@Override
			public void onAdFailedToLoad(int paramInt) {

			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdClosed() {
				// load the next ad once this one is done
				interstitialAd.loadAd(new AdRequest.Builder().build());

			}

			@Override
			public void onAdLeftApplication() {

			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		// Ids 5, 6 and 11 match the MENU_ constants below; id 5 and 6 are also the sound ids in
		// the arcade screen.
		menu.add(Menu.NONE, MENU_SOUND_ON, Menu.NONE, R.string.menu_sound_on);
		menu.add(Menu.NONE, MENU_SOUND_OFF, Menu.NONE, R.string.menu_sound_off);
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.menu_about);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		// Action on "back" key
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key press here instead of passing it to the default
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * called when menu item is selected so define the actions here.
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for every handled id; only the default branch reports the item as unhandled.
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.action_share:
			ShareHelper.shareApp(this);
			break;
		case R.id.action_rate_us:
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName())));
			break;
		case MENU_NATURE:

			// MENU_NATURE selects mode 1 and MENU_FRUIT selects mode 0.
			setSelectedMode(1);

			break;
		case MENU_FRUIT:
			setSelectedMode(0);

			break;

		case MENU_CUSTOM:
			resetMenuState();
			break;
		case MENU_EDITOR:
			resetMenuState();
			break;

		// -------------------------------------Sound
		case MENU_SOUND_ON:
			// if sound is off
			setSound(true);

			break;
		case MENU_SOUND_OFF: // if sound is on
			setSound(false);
			break;

		case MENU_SOUND_EFFECT_ON:
			setSoundEnabledFlag(true);

			break;

		case MENU_SOUND_EFFECT_OFF:
			setSoundEnabledFlag(false);

			break;

		// MAIN and HELP fall through to a single break and are reported as handled without doing
		// anything.
		case MENU_MAIN:

		case MENU_HELP:
			// ignore
			break;
		case MENU_ABOUT:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case MENU_START_LEVEL:

			Intent intent = new Intent(this, LevelSelectorActivity.class);
			startActivity(intent);

			break;
		default:
			result = false;
			break;
		}

		return result;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// -------------------------------------- Sound off

		MenuItem item = menu.findItem(MENU_SOUND_ON);
		// Exactly one of the two sound items is visible: "on" while sound is off, "off" while it
		// is on.
		item.setVisible(!isSoundOn());
		item = menu.findItem(MENU_SOUND_OFF);
		item.setVisible(isSoundOn());
		// --------------------------------------------

		// reset the skip chance counter
		if (GameSettings.getInstance().getInt("shootNumberOfSkipChanceKey",0) >= 2000) {
			// reset to zero
			GameSettings.getInstance().putInt("shootNumberOfSkipChanceKey",0);
			GameSettings.getInstance().putInt("skipChance", 1);
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (session != null) {
			session.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (session != null) {
			// musicOn is refreshed in both branches, but a session is only resumed when one exists
			// and music is on.
			musicOn = GameSettings.getInstance()
					.isMusicOn();
			if (musicOn) {
				session.resume();
			}
		} else {
			musicOn = GameSettings.getInstance()
					.isMusicOn();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Option item ids. They must not clash with each other or with the ids in R.menu.main, because
	 * onOptionsItemSelected switches on them all together.
	 */
	static final int MENU_START_LEVEL = 13;
	static final int MENU_SOUND_ON = 5;
	static final int MENU_SOUND_OFF = 6;
	static final int MENU_SOUND_EFFECT_ON = 7;
	static final int MENU_SOUND_EFFECT_OFF = 8;

	static final int MENU_MAIN = 9;

	static final int MENU_NATURE = 1;
	static final int MENU_FRUIT = 2;
	static final int MENU_CUSTOM = 3;
	static final int MENU_EDITOR = 4;
	static final int MENU_HELP = 10;
	static final int MENU_ABOUT = 11;

}
