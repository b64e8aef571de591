/*
 * Drives the arcade screen under Robolectric: it stores levels, starts the screen, shoots through
 * the Games helpers and checks the running total, the stored score and high score, and the menu
 * items.
 */
package et.com.tutoriallmall.Bshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import et.com.tutoriallmall.Bshoot.arcade.ScoreManager;
import et.com.tutoriallmall.afterburn.R;

@RunWith(RobolectricTestRunner.class)
public class ArcadeGameTest {

	@Test
	public void arcadeStartsAtItsOwnStoredLevelAndAPopRaisesTheScore() throws Exception {
		Games.dealLowestColour();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// The puzzle's stored level 3 must not leak into arcade, which reads its own preferences
		// file.
		menu.getSharedPreferences("puzzle_bubble", 0).edit().putInt("level", 3).commit();
		// Level 6 plays the first layout again: the level file holds six
		menu.getSharedPreferences("puzzle_bubble_arcade", 0).edit().putInt("level", 6).commit();
		menu.findViewById(R.id.btnArcade).performClick();
		// Gives every media source a 1000 ms length so the music player can prepare and play under
		// Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		PuzzleBubbleArcadeGameActivity game = Robolectric.buildActivity(
				PuzzleBubbleArcadeGameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		MediaPlayer music = (MediaPlayer) Games.get(game, "music");
		assertTrue(music.isPlaying() && music.isLooping());
		GameView view = Games.surface((GameView) game.findViewById(R.id.game));
		assertEquals(6, view.getThread().getLevel());

		// Shoots straight up; the test expects five popped bubbles at 10 points each.
		Games.shoot(view, 318, 100);
		assertEquals(5 * 10, ScoreManager.getInstance().getTotalScore());
	}

	@Test
	public void winAddsTheRoundToTheStoredTotalAndHighScoreAndALossDropsTheRound() throws Exception {
		Games.dealLowestColour();
		// Level 0 holds colour-0 bubbles at (0, 1) and (1, 0) and a colour-1 bubble at (1, 1).
		// Level 1 holds colour 1 at (0, 0), colour 0 at (0, 7), and colour 1 down column 0 to row
		// 11.
		Intent intent = Games.levels(new Intent("net.bubblegames.pandapop1907.GAME"),
				"-0------\n01------\n\n1------0\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n");
		GameView view = Games.surface(Games.content(Robolectric.buildActivity(
				PuzzleBubbleArcadeGameActivity.class, intent.putExtra("startingLevel", 0)).setup().get()));
		// The dealt colour-0 bubble joins the two others, and the colour-1 bubble loses its hold
		// on row 0. The win then stores the round in the total and the high score.
		Games.shoot(view, 230, 92);
		// Three popped and one fallen
		assertEquals(40, GamePreferences.getInstance().getLong("score", 0));
		assertEquals(40, GamePreferences.getInstance().getLong("high_score", 0));

		// A touch on the won board moves on to level 1; one frame lets the screen take it in.
		Games.touch(view, 318, 200);
		Games.frames(view, 1);
		for (int shot = 0; shot < 7; shot++) {
			Games.shoot(view, 318, 100);
		}
		// The test expects two pops of three within this round, counted in the total before the
		// round ends.
		assertEquals(40 + 2 * 30, ScoreManager.getInstance().getTotalScore());
		// The test expects this shot to lower the ceiling; row 11's bottom then reaches 36 + 28 +
		// 308 + 16 = 388, past 380, and the lost round's points are dropped.
		Games.shoot(view, 318, 100);
		assertEquals(40, ScoreManager.getInstance().getTotalScore());
	}

	@Test
	public void menuNewGameRestartsAtTheFirstLevelWithNoScoreAndSoundItemsSetTheSound() throws Exception {
		// GamePreferences needs the file opened by attach before putLong.
		GameSettings.getInstance().attach(RuntimeEnvironment.getApplication());
		GamePreferences.getInstance().putLong("score", 500);
		RuntimeEnvironment.getApplication().getSharedPreferences("puzzle_bubble_arcade", 0).edit()
				.putInt("level", 4).commit();
		PuzzleBubbleArcadeGameActivity game = Robolectric.buildActivity(
				PuzzleBubbleArcadeGameActivity.class).setup().get();
		GameView view = (GameView) game.findViewById(R.id.game);
		assertEquals(500, ScoreManager.getInstance().getTotalScore());

		// The new game starts over at level 0 and clears the stored score.
		shadowOf(game).clickMenuItem(PuzzleBubbleArcadeGameActivity.NEW_GAME);
		assertEquals(0, ScoreManager.getInstance().getTotalScore());
		assertEquals(0, view.getThread().getLevel());

		shadowOf(game).clickMenuItem(PuzzleBubbleArcadeGameActivity.MENU_SOUND_OFF);
		assertEquals(false, GameSettings.getInstance().isSoundOn());
		shadowOf(game).clickMenuItem(PuzzleBubbleArcadeGameActivity.MENU_SOUND_ON);
		assertEquals(true, GameSettings.getInstance().isSoundOn());
	}
}
