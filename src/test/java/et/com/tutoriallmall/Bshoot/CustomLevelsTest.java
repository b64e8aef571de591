/*
 * Checks custom level sets handed in by intent: where a screen starts, the stored per-screen
 * custom level, switching sets on a running screen, and the text format parsed by LevelProgress.
 */
package et.com.tutoriallmall.Bshoot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import et.com.tutoriallmall.Bshoot.arcade.ArcadeGameView;

@RunWith(RobolectricTestRunner.class)
public class CustomLevelsTest {

	/**
	 * Level 0 has one colour-0 bubble and level 1 has two colour-1 bubbles, both starting in row
	 * 0.
	 */
	private static final String TWO_LEVELS = "0-------\n\n11------\n";

	private static Intent puzzle() {
		return Games.levels(new Intent("com.tutorialmall.bshoot.GAME"), TWO_LEVELS);
	}

	@Test
	public void aSetOpensAtItsStartingLevelAndPausingStoresIt() {
		ActivityController<PuzzleBubbleSingleGameActivity> game = Robolectric.buildActivity(
				PuzzleBubbleSingleGameActivity.class, puzzle().putExtra("startingLevel", 1)).setup();
		GameView view = Games.content(game.get());
		assertEquals(1, view.getThread().getLevel());
		// Colour 1 is the second sprite of GameView's, after the background
		assertEquals(2, Games.grid(view)[0]);
		assertEquals(2, Games.grid(view)[1]);

		// A custom set stores its level under "levelCustom", apart from the standard "level" key.
		game.pause();
		assertEquals(1, game.get().getSharedPreferences("puzzle_bubble", 0).getInt("levelCustom", 0));
	}

	@Test
	public void withoutStartingLevelEachScreenOpensAtItsOwnStoredCustomLevel() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("puzzle_bubble", 0).edit().putInt("levelCustom", 1).commit();
		Activity puzzle = Robolectric.buildActivity(PuzzleBubbleSingleGameActivity.class, puzzle())
				.setup().get();
		assertEquals(1, Games.content(puzzle).getThread().getLevel());

		ActivityController<PuzzleBubbleArcadeGameActivity> arcade = Robolectric.buildActivity(
				PuzzleBubbleArcadeGameActivity.class, Games.levels(
						new Intent("net.bubblegames.pandapop1907.GAME"), TWO_LEVELS)).setup();
		GameView view = Games.content(arcade.get());
		assertEquals(ArcadeGameView.class, view.getClass());
		assertEquals(0, view.getThread().getLevel());
		arcade.pause();
		// The default of 9 makes the check prove that 0 was actually written.
		assertEquals(0, app.getSharedPreferences("puzzle_bubble_arcade", 0).getInt("levelCustom", 9));
	}

	@Test
	public void aRunningScreenSwitchesToAHandedInSetFromItsFirstLevel() {
		ActivityController<PuzzleBubbleSingleGameActivity> game = Robolectric.buildActivity(
				PuzzleBubbleSingleGameActivity.class).setup();
		// The handed-in set replaces the running one from level 0, even though startingLevel is 1.
		game.newIntent(puzzle().putExtra("startingLevel", 1));
		GameView view = Games.content(game.get());
		assertEquals(0, view.getThread().getLevel());
		// Colour 0 is stored as sprite 1, and -1 is an empty cell.
		assertEquals(1, Games.grid(view)[0]);
		assertEquals(-1, Games.grid(view)[1]);
	}

	@Test
	public void levelTextHasARowALineACellACharacterAndBlankLinesBetweenLevels() {
		// "01-9\r" gives 0, 1 and three -1 cells; three blank lines make one break; level 4 of
		// three layouts plays layout 1, the next level is 5 mod 3 = 2, and reset goes back to 0.
		LevelProgress levels = new LevelProgress("01-9\r\n\n\n\n7\n\n76".getBytes(), 4);
		// Level 4 of three plays the second
		assertArrayEquals(new int[][] { { 7 } }, levels.getCurrentLevel());
		levels.nextLevel();
		assertArrayEquals(new int[][] { { 7, 6 } }, levels.getCurrentLevel());
		levels.reset();
		assertArrayEquals(new int[][] { { 0, 1, -1, -1, -1 } }, levels.getCurrentLevel());
	}
}
