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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import et.com.tutoriallmall.Bshoot.share.RandomHolder;
import et.com.tutoriallmall.Bshoot.share.ShareHelper;
import et.com.tutoriallmall.afterburn.R;

/**
 * The puzzle mode game screen. It hosts a GameView and its game thread
 * 
 * 
 */
public class PuzzleBubbleSingleGameActivity extends Activity {

	public static synchronized int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * The game view
	 * 
	 * @see GameView
	 */
	private GameView gameView;

	/**
	 * The game thread of the view
	 */
	private GameView.GameViewThread thread;

	// Set this to true if using custom levels
	private boolean customLevels = false;

	private Boolean musicOn = true;

	/** The <code>MediaPlayer</code> object to play the music */
	private MediaPlayer music = null;

	private static boolean finished = false;

	private static boolean firstStart = true;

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prefs is loaded before the branch below because the custom-level path reads
		// "levelCustom" from it.
		prefs = getSharedPreferences("puzzle_bubble", Context.MODE_PRIVATE);
		// Intent
		Intent startingIntent = getIntent();
		// custom levels?
		if (startingIntent != null && startingIntent.getExtras() != null
				&& startingIntent.getExtras().containsKey("levels")) {
			int startingLevelCustom = prefs.getInt("levelCustom", 0);
			// Check if a starting level was specified
			int level = startingIntent.getIntExtra("startingLevel", -2);
			if (level == -2) {
				// No level specified. Use the stored custom level
				level = startingLevelCustom;
			}
			this.customLevels = true;
			gameView = new GameView(this, startingIntent.getExtras()
					.getByteArray("levels"), level);
			setContentView(gameView);
		} else {
			// No - standard levels
			this.customLevels = false;
			setContentView(R.layout.main);
			gameView = (GameView) findViewById(R.id.game);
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
		GameSettings.getInstance().setGameMode(GameSettings.GameMode.PuzzleMode);

		loadAdBanner();
		rollAdChance();
		// GameSettings keeps a static reference to this activity until it is destroyed.
		GameSettings.singleActivity = this;
		
		music = MediaPlayer.create(this, R.raw.music);
		
 
		// Each screen loads its own interstitial. The listener's onAdClosed() requests the next ad
		// once one is done.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				Log.v("Ads int" ,"loaddess");
				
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
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gameView != null) {
			gameView.release();
		}
		gameView = null;
		thread = null;
		GameSettings.singleActivity = null;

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
		if (intent != null && "com.tutorialmall.bshoot.GAME".equals(intent.getAction())) {
			// Custom levels load only the first time a matching intent arrives. After that
			// customLevels is true and later intents are ignored.
			if (!customLevels) {
				// custom-level mode has not been set
				customLevels = true;

				// This local prefs hides the field but names the same "puzzle_bubble" file.
				SharedPreferences prefs = getSharedPreferences("puzzle_bubble",
						Context.MODE_PRIVATE);
				int startingLevelCustom = prefs.getInt("levelCustom", 0);

				int level = intent.getIntExtra("startingLevel", -2);
				if (level == -2) {
					level = startingLevelCustom;
				}

				gameView.release();
				gameView = new GameView(this, intent.getExtras().getByteArray(
						"levels"), level);

				setContentView(gameView);
				
				thread = gameView.getThread();
				// The new thread starts from a reset level rather than any saved state.
				thread.resetLevel();
				gameView.requestFocus();
			}
		}
	}
	private SharedPreferences prefs;
	/**
	 * Pauses the game and records the last level played
	 */
	@Override
	protected void onPause() {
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
			SharedPreferences prefs = getSharedPreferences("puzzle_bubble", Context.MODE_PRIVATE);
			// This is the same "puzzle_bubble" file the main menu reads, so the Unlock_level
			// written here feeds the menu's unlock check on its next onCreate.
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
			SharedPreferences prefs = getSharedPreferences("puzzle_bubble", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt("levelCustom", thread.getLevel());
			ed.commit();
		}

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
		
		// reset the skip chance counter
		if (GameSettings.getInstance().getInt("shootNumberOfSkipChanceKey",0) >= 2000) {
			// Once the shot counter reaches 2000 it restarts at 0 and skipChance is set to 1, the
			// same reset MainMenuActivity runs when preparing its menu.
			GameSettings.getInstance().putInt("shootNumberOfSkipChanceKey",0);
			GameSettings.getInstance().putInt("skipChance", 1);
		}
	}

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
		thread.saveState(outState);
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

	/**
	 * Used to handle focus change
	 * 
	 * @param hasWindowFocus
	 *            indicates whether this activity has focus
	 */
	private void handleFocus(boolean hasWindowFocus) {
	}
	
	private InterstitialAd interstitialAd;

}
