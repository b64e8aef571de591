/*
 * Exercises the main menu under Robolectric: how the options menu and the toggle reflect and
 * change the sound setting held in the GameSettings singleton, which activity each button and menu
 * item starts, the share and store intents sent by the menu and both game screens, and the About
 * screen's text. The menu() helper builds a fresh activity through its full lifecycle. The
 * started() helper clicks a view and reads the class of the activity it launched, so each click it
 * is given must start an activity.
 */
package et.com.tutoriallmall.Bshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import et.com.tutoriallmall.afterburn.R;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	private static MainMenuActivity menu() {
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	private static String started(MainMenuActivity menu, int button) {
		menu.findViewById(button).performClick();
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void menuOffersSoundOffWhileSoundIsOnAndResetsTheSkipChanceAt2000() {
		// The counter is seeded through the singleton before the menu is built, so the menu's own
		// start-up can be checked: 2000 is reset to 0 and skipChance becomes 1.
		GameSettings.getInstance().attach(RuntimeEnvironment.getApplication());
		GameSettings.getInstance().putInt("shootNumberOfSkipChanceKey", 2000);
		Menu options = shadowOf(menu()).getOptionsMenu();
		assertTrue(options.findItem(MainMenuActivity.MENU_SOUND_OFF).isVisible());
		assertFalse(options.findItem(MainMenuActivity.MENU_SOUND_ON).isVisible());
		assertEquals(0, GameSettings.getInstance().getInt("shootNumberOfSkipChanceKey", -1));
		assertEquals(1, GameSettings.getInstance().getInt("skipChance", 0));
	}

	@Test
	public void soundToggleAndMenuItemsSetTheSound() {
		MainMenuActivity menu = menu();
		menu.findViewById(R.id.toggleButton1).performClick();
		assertFalse(GameSettings.getInstance().isSoundOn());
		Menu options = shadowOf(menu).getOptionsMenu();
		// The options menu was prepared while the sound was on, so it is prepared again to pick up
		// the new setting before its items are checked.
		menu.onPrepareOptionsMenu(options);
		assertTrue(options.findItem(MainMenuActivity.MENU_SOUND_ON).isVisible());
		assertFalse(options.findItem(MainMenuActivity.MENU_SOUND_OFF).isVisible());
		// A second, freshly built menu reads the stored setting, so its toggle starts unchecked.
		assertFalse(((ToggleButton) menu().findViewById(R.id.toggleButton1)).isChecked());
		// Each sound menu item sets the sound directly, whatever its current state.
		shadowOf(menu).clickMenuItem(MainMenuActivity.MENU_SOUND_ON);
		assertTrue(GameSettings.getInstance().isSoundOn());
		shadowOf(menu).clickMenuItem(MainMenuActivity.MENU_SOUND_OFF);
		assertFalse(GameSettings.getInstance().isSoundOn());
	}

	@Test
	public void buttonsOpenTheirScreensAndNewGameStartsAtTheFirstLevel() {
		MainMenuActivity menu = menu();
		// Level 7 is seeded so that the two game buttons can be told apart: resume keeps it, while
		// new game resets it to 0 before starting the same activity.
		menu.getSharedPreferences("puzzle_bubble", 0).edit().putInt("level", 7).commit();
		assertEquals(PuzzleBubbleSingleGameActivity.class.getName(), started(menu, R.id.resumeGameButton));
		assertEquals(7, menu.getSharedPreferences("puzzle_bubble", 0).getInt("level", 0));
		assertEquals(PuzzleBubbleSingleGameActivity.class.getName(), started(menu, R.id.newGameButton));
		assertEquals(0, menu.getSharedPreferences("puzzle_bubble", 0).getInt("level", 7));
		assertEquals(LevelSelectorActivity.class.getName(), started(menu, R.id.selectLevelButton));
		assertEquals(PuzzleBubbleArcadeGameActivity.class.getName(), started(menu, R.id.btnArcade));
	}

	@Test
	public void shareRateMoreAppsAndAds() {
		MainMenuActivity menu = menu();
		ShadowActivity shadow = shadowOf(menu);
		shadow.clickMenuItem(R.id.action_share);
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("details?id=et.com.tutoriallmall.afterburn"));
		// The first and last positions of "(http" agree, so that text appears at most once in the
		// share message.
		assertEquals(text.indexOf("(http"), text.lastIndexOf("(http"));

		shadow.clickMenuItem(R.id.action_rate_us);
		assertEquals("market://details?id=et.com.tutoriallmall.afterburn",
				shadow.getNextStartedActivity().getDataString());

		menu.findViewById(R.id.moreAppButton).performClick();
		// More apps opens the address held in the more_apps string resource.
		assertEquals(menu.getString(R.string.more_apps), shadow.getNextStartedActivity().getDataString());

		// The ad loaded with the menu shows; once closed, its listener loads the next one
		menu.findViewById(R.id.ads).performClick();
		// Exactly one entry under this tag is expected after a single click on the ads view.
		assertEquals(1, ShadowLog.getLogsForTag("Ads int").size());
	}

	@Test
	public void gameScreensShareAndRateToo() {
		// Both game activities carry the same share and rate items as the menu and are checked
		// with the same menu ids.
		for (Class<? extends Activity> screen : Arrays.asList(PuzzleBubbleSingleGameActivity.class,
				PuzzleBubbleArcadeGameActivity.class)) {
			ShadowActivity game = shadowOf(Robolectric.buildActivity(screen).setup().get());
			game.clickMenuItem(R.id.action_share);
			assertEquals(Intent.ACTION_CHOOSER, game.getNextStartedActivity().getAction());
			game.clickMenuItem(R.id.action_rate_us);
			assertEquals("market://details?id=et.com.tutoriallmall.afterburn",
					game.getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void aboutFromTheMenuShowsItsText() {
		MainMenuActivity menu = menu();
		shadowOf(menu).clickMenuItem(MainMenuActivity.MENU_ABOUT);
		Intent opened = shadowOf(menu).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());
		// The About activity is built from the very intent the menu sent, so whatever that intent
		// carries reaches it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
		// The text is read as the first child of the content frame, so the first view the activity
		// puts there must be a TextView.
		TextView text = (TextView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.getText().toString().startsWith("Bubble Shooter Author:"));
	}
}
