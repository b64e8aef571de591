/*
 * Plays the bubble game under Robolectric. The Games helpers supply level text, touch the
 * GameView, step frames and read the board back from its saved Bundle, through the keys
 * Board-grid, Board-won, Board-lost and Board-compressions. start() builds a single game from a
 * given level text, while the first test goes through the main menu's new-game button instead. The
 * tests cover a shot that pops a group, pauses on focus loss and survives recreation; a shot that
 * bounces off both walls with the sound off; a pop that drops hanging bubbles and wins; and the
 * ceiling compressor forcing a loss and a restart.
 */
package et.com.tutoriallmall.Bshoot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import et.com.tutoriallmall.afterburn.R;

@RunWith(RobolectricTestRunner.class)
public class PuzzleGameTest {

	/**
	 * Games.dealLowestColour() runs before each game is built, both here and in the menu-driven
	 * test. The level text travels in the intent, and startingLevel 0 selects its first level.
	 */
	private static GameView start(String levels) throws Exception {
		Games.dealLowestColour();
		Intent intent = Games.levels(new Intent("com.tutorialmall.bshoot.GAME"), levels);
		return Games.surface(Games.content(Robolectric.buildActivity(
				PuzzleBubbleSingleGameActivity.class, intent.putExtra("startingLevel", 0)).setup().get()));
	}

	private static SoundPool sounds(GameView view) throws Exception {
		// The SoundPool is reached through the thread's soundEffects field and then its pool
		// field, so the shadow can report which raw sounds were played.
		return (SoundPool) Games.get(Games.get(view.getThread(), "soundEffects"), "pool");
	}

	@Test
	public void newGameShotPopsAGroupPausesOnFocusLossAndSurvivesRotation() throws Exception {
		Games.dealLowestColour();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.getSharedPreferences("puzzle_bubble", 0).edit().putInt("level", 4).commit();
		menu.findViewById(R.id.newGameButton).performClick();
		// Robolectric's MediaPlayer shadow needs media info for each source; here every source
		// gets a 1000 ms duration and no preparation delay, so the music can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<PuzzleBubbleSingleGameActivity> game = Robolectric.buildActivity(
				PuzzleBubbleSingleGameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		MediaPlayer music = (MediaPlayer) Games.get(game.get(), "music");
		assertTrue(music.isPlaying() && music.isLooping());
		GameView view = Games.surface((GameView) game.get().findViewById(R.id.game));
		assertEquals(0, view.getThread().getLevel());
		// New game reset the seeded level 4 to 0, and that board holds 31 bubbles.
		assertEquals(31, Games.bubblesLeft(view));

		Games.touch(view, 318, 100);
		Games.frames(view, 2);
		// Focus is lost two frames after the shot; 80 more frames leave the count unchanged, so
		// the shot is held mid-flight.
		view.onWindowFocusChanged(false);
		Games.frames(view, 80);
		assertEquals("paused in flight", 31, Games.bubblesLeft(view));
		// The second touch lets play go on, and the count afterwards fits one shot landing: 31
		// plus the shot makes 32, and five popped leave 27.
		Games.touch(view, 318, 100);
		Games.frames(view, 80);
		// The shot lands under the colour-0 group of four at the bottom centre: five pop
		assertEquals(27, Games.bubblesLeft(view));

		int[] grid = Games.grid(view);
		// Recreation must rebuild the same board from saved state, so the grids are compared cell
		// by cell.
		game.recreate();
		view = (GameView) game.get().findViewById(R.id.game);
		assertArrayEquals(grid, Games.grid(view));
		// Scale 1: the sprites share the loaded images; leaving frees them all
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 640, 450);
		// Pause, stop and destroy take the game through its teardown after the resize.
		game.pause().stop().destroy();
	}

	@Test
	public void shotBouncesOffBothWallsAndSticksUnderTheCeilingSilentlyWithSoundOff() throws Exception {
		// One bubble sits at the left end of the top row.
		GameView view = start("0-------\n");
		// The sound is turned off only after the game is built, yet the shot below still makes no
		// launch sound.
		MainMenuActivity.setSound(false);
		// Aimed to hit both side walls, the shot sticks at the right end of the top row: two
		// bubbles remain and cell 7 holds the same value as cell 0.
		Games.shoot(view, 198, 290);
		int[] grid = Games.grid(view);
		assertEquals(2, Games.bubblesLeft(view));
		assertEquals(grid[0], grid[7]);
		assertFalse(shadowOf(sounds(view)).wasResourcePlayed(R.raw.launch));
	}

	@Test
	public void popDropsWhatHungFromTheGroupAndClearingWinsThenMovesOn() throws Exception {
		// The shot joins the 0 of the odd row, which touches the 0 of the top row; the 1 hangs from it
		GameView view = start("-0------\n01------\n\n1-------\n");
		Games.shoot(view, 230, 92);
		Bundle state = Games.state(view);
		// Clearing the board sets Board-won and leaves every Board-grid cell at -1.
		assertEquals(0, Games.bubblesLeft(view));
		assertTrue(state.getBoolean("Board-won"));
		for (int cell : state.getIntArray("Board-grid")) {
			assertEquals(-1, cell);
		}
		assertTrue(shadowOf(sounds(view)).wasResourcePlayed(R.raw.launch));
		assertTrue(shadowOf(sounds(view)).wasResourcePlayed(R.raw.pop));
		assertTrue(shadowOf(sounds(view)).wasResourcePlayed(R.raw.won));

		// After a win, a touch and one frame move on to level 1, whose text "1-------" holds a
		// single bubble.
		Games.touch(view, 318, 200);
		Games.frames(view, 1);
		assertEquals(1, view.getThread().getLevel());
		assertEquals(1, Games.bubblesLeft(view));
	}

	@Test
	public void compressorLowersTheCeilingEveryEightShotsAndALossFreezesThenRestarts() throws Exception {
		// A chain down to row 11, the lowest row above the bottom line
		GameView view = start("1------0\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n");
		// Seven shots leave the ceiling where it was. The eighth lowers it once, which pushes the
		// chain reaching row 11 past the bottom line and loses the game.
		for (int shot = 0; shot < 7; shot++) {
			Games.shoot(view, 318, 100);
		}
		assertEquals(0, Games.state(view).getInt("Board-compressions"));
		assertFalse(Games.state(view).getBoolean("Board-lost"));
		Games.shoot(view, 318, 100);
		Bundle state = Games.state(view);
		assertEquals(1, state.getInt("Board-compressions"));
		assertTrue(state.getBoolean("Board-lost"));
		// GameView's sprites: background, 8 bubbles, 8 shot bubbles, then the frozen ones
		assertEquals(1 + 8 + 8 + 1, state.getIntArray("Board-grid")[0]);

		// After a loss, a touch and one frame restart level 0. Its text holds two bubbles in the
		// top row and eleven single ones below, 13 in all.
		Games.touch(view, 318, 200);
		Games.frames(view, 1);
		assertEquals(0, view.getThread().getLevel());
		assertEquals(2, Games.grid(view)[0]);
		assertEquals(13, Games.bubblesLeft(view));
	}
}
