package et.com.tutoriallmall.Bshoot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import et.com.tutoriallmall.Bshoot.arcade.ArcadeGameView;
import et.com.tutoriallmall.Bshoot.arcade.ScoreManager;
import et.com.tutoriallmall.Bshoot.share.RandomHolder;
import et.com.tutoriallmall.Bshoot.share.ShareHelper;
import et.com.tutoriallmall.afterburn.R;

/**
 * The arcade mode game screen. It hosts an ArcadeGameView and its game
 * thread
 * 
 * 
 */
public class PuzzleBubbleArcadeGameActivity extends Activity {

	public static synchronized int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * The game view
	 * 
	 * @see ArcadeGameView
	 */
	private ArcadeGameView gameView;

	/**
	 * The game thread of the view
	 */
	private GameView.GameViewThread thread;

	// Set this to true if using custom levels
	private boolean customLevels = false;

	private boolean soundOn = true;

	private Boolean musicOn = true;

	private static boolean finished = false;

	/** The <code>MediaPlayer</code> object to play the music */
	private MediaPlayer music = null;

	/**
	 * Remember the current state of the game so that when the orientation is
	 * changed, the game remains the same
	 * 
	 * @param outState
	 *            the current state
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The game state is kept by the thread. onCreate hands the same bundle back through
		// restoreState.
		thread.saveState(outState);
	}

	/**
	 * Used to handle focus change
	 * 
	 * @param hasWindowFocus
	 *            indicates whether this activity has focus
	 */
	private void handleFocus(boolean hasWindowFocus) {
	}

	private static int currentLevel = 0;

	public static synchronized boolean isFinished() {
		return finished;
	}

	
	/**
	 * Used to refresh the layout in case something is changed It shouldn't be
	 * necessary to call this method
	 */
	private void refreshLayout() {
		gameView.requestLayout();
	}

	private void loadAdBanner() {
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// A custom level set shows the game view alone, without the banner
		if (adView != null) {
			adView.loadAd(adRequest);
		}
	}

	private void rollAdChance() {
		if (RandomHolder.random.nextInt(100) < 20) {
		}
	}

	/**
	 * If the intent carries a "levels" byte array, those custom levels are played. A
	 * "startingLevel" of -2, the default when the extra is missing, means use the stored
	 * "levelCustom", which is itself 0 if never saved. Without "levels" the standard layout is
	 * inflated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Intent
		Intent startingIntent = getIntent();
		// custom levels?
		if (startingIntent != null && startingIntent.getExtras() != null
				&& startingIntent.getExtras().containsKey("levels")) {
			SharedPreferences prefs = getSharedPreferences(
					"puzzle_bubble_arcade", Context.MODE_PRIVATE);
			int startingLevelCustom = prefs.getInt("levelCustom", 0);
			// Check if a starting level was specified
			int level = startingIntent.getIntExtra("startingLevel", -2);
			if (level == -2) {
				// No level specified. Use the stored custom level
				level = startingLevelCustom;
			}
			this.customLevels = true;
			gameView = new ArcadeGameView(this, startingIntent.getExtras()
					.getByteArray("levels"), level);
			setContentView(gameView);
		} else {
			// No - standard levels
			this.customLevels = false;
			setContentView(R.layout.arcade_main);
			gameView = (ArcadeGameView) findViewById(R.id.game);
		}
		// The thread is fetched only after gameView is set in either branch, and restoreState must
		// come after this assignment.
		this.thread = gameView.getThread();

		if (savedInstanceState != null) {
			// We are being restored
			thread.restoreState(savedInstanceState);
		}

		gameView.requestFocus();
		refreshLayout();
		GameSettings.getInstance().attach(this);
		GameSettings.getInstance().setGameMode(GameSettings.GameMode.ArcadeMode);
		ScoreManager.getInstance().loadScores(this);

		loadAdBanner();
		rollAdChance();
		// GameSettings keeps a static reference to this activity until it is destroyed.
		GameSettings.arcadeActivity = this;

		musicOn = GameSettings.getInstance().isMusicOn();
		music = MediaPlayer.create(this, R.raw.music);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		// NEW_GAME and the two sound items are added in code on top of the inflated menu.
		menu.add(Menu.NONE, NEW_GAME, Menu.NONE, R.string.menu_new_game);

		menu.add(Menu.NONE, MENU_SOUND_ON, Menu.NONE, R.string.menu_sound_on);
		menu.add(Menu.NONE, MENU_SOUND_OFF, Menu.NONE, R.string.menu_sound_off);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share:
			ShareHelper.shareApp(this);
			return true;
		case R.id.action_rate_us:
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName())));
			return true;
		case NEW_GAME:
			ScoreManager.getInstance().resetAll();
			thread.resetLevel();
			return true;
		case MENU_SOUND_ON:
			MainMenuActivity.setSound(true);
			return true;
		case MENU_SOUND_OFF:
			MainMenuActivity.setSound(false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// The view is released before the references are dropped, and scores are saved last.
		super.onDestroy();
		if (gameView != null) {
			gameView.release();
		}
		gameView = null;
		thread = null;
		GameSettings.arcadeActivity = null;

		ScoreManager.getInstance().saveScores();
	}

	/**
	 * Used to load a new level while the game is in progress
	 * 
	 * @param intent
	 *            an Intent containing the Levels
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		// Used to load a new level while the game is in progress
		if (intent != null && "net.bubblegames.pandapop1907.GAME".equals(intent.getAction())) {
			// Custom levels load only the first time a matching intent arrives. After that
			// customLevels is true and later intents are ignored.
			if (!customLevels) {
				// custom-level mode has not been set
				customLevels = true;

				SharedPreferences prefs = getSharedPreferences(
						"puzzle_bubble_arcade", Context.MODE_PRIVATE);
				int startingLevelCustom = prefs.getInt("levelCustom", 0);

				int level = intent.getIntExtra("startingLevel", -2);
				if (level == -2) {
					level = startingLevelCustom;
				}

				gameView.release();
				gameView = new ArcadeGameView(this, intent.getExtras().getByteArray(
						"levels"), level);

				setContentView(gameView);
				
				thread = gameView.getThread();
				// The new thread starts from a reset level rather than any saved state.
				thread.resetLevel();
				gameView.requestFocus();
				refreshLayout();
			}
		}
	}

	/**
	 * Pauses the game and records the last level played
	 */
	@Override
	protected void onPause() {
		// Music and the game thread are paused before the level is recorded.
		super.onPause();
		if (music != null) {
			music.pause();
		}

		// make sure to pause the game and remember the state
		gameView.getThread().pauseGame();

		// Record what the last level played was in different keys, depending on
		// whether it's from the standard levels or from a custom level file
		if (getIntent() == null || !customLevels) {
			// We are currently running the standard levels
			SharedPreferences prefs = getSharedPreferences(
					"puzzle_bubble_arcade", Context.MODE_PRIVATE);
			// Arcade progress lives in "puzzle_bubble_arcade", separate from the "puzzle_bubble"
			// file the main menu reads.
			int prevUnlockLevel = prefs.getInt("Unlock_level", 0);
			int lastPlayedLevel = thread.getLevel();

			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt("level", thread.getLevel());
			// Unlock_level only rises. With Unlock_level 4, playing level 6 stores 6, while
			// playing level 2 keeps 4. "level" is always overwritten.
			if (lastPlayedLevel > prevUnlockLevel) {
				ed.putInt("Unlock_level", lastPlayedLevel);
			}
			ed.commit();

		} else {
			// We are currently running a custom level set
			SharedPreferences prefs = getSharedPreferences(
					"puzzle_bubble_arcade", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt("levelCustom", thread.getLevel());
			ed.commit();
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		return true;
	}

	@Override
	protected void onResume() {
 
		super.onResume();
		// The music setting is re-read on every resume, and playback loops.
		if (music != null) {
			musicOn = GameSettings.getInstance().isMusicOn();
			if (musicOn) {
				Log.i("dev_test", "music on:" + musicOn);
				music.setLooping(true);
				music.start();
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		handleFocus(true);
	}

	// Menu
	static final int MENU_SOUND_ON = 5;
	static final int MENU_SOUND_OFF = 6;
	static final int NEW_GAME = 9;

}
