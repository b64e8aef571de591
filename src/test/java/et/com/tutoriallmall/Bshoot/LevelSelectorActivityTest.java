/*
 * Drives the level selector under Robolectric: the "puzzle_bubble" preferences are seeded with an
 * unlock level of 2, the activity is built, and one locked and one open cell of its grid adapter
 * are clicked. A locked click must start nothing, vibrate for 100 ms, animate the cell and show
 * the level_locked toast. An open click must start the single game, store the chosen position as
 * "level" and finish the selector.
 */
package et.com.tutoriallmall.Bshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import et.com.tutoriallmall.afterburn.R;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectorActivityTest {

	@Test
	public void unlockedLevelOpensTheGameThereAndALockedOneRefuses() {
		// With the value 2, position 2 is the last open cell and position 3 the first locked one,
		// as the checks below show.
		RuntimeEnvironment.getApplication().getSharedPreferences("puzzle_bubble", 0).edit()
				.putInt("Unlock_level", 2).commit();
		LevelSelectorActivity selector = Robolectric.buildActivity(LevelSelectorActivity.class).setup().get();
		GridView grid = (GridView) selector.findViewById(R.id.grid_levelselector);
		ListAdapter levels = grid.getAdapter();
		// The adapter offers 1600 cells whatever the unlock level.
		assertEquals(1600, levels.getCount());

		View locked = levels.getView(3, null, grid);
		assertEquals("", ((TextView) locked).getText().toString());
		grid.performItemClick(locked, 3, 3);
		assertNull(shadowOf(selector).getNextStartedActivity());
		assertEquals(100, shadowOf((Vibrator) selector.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertNotNull(locked.getAnimation());
		TextView toast = (TextView) ShadowToast.getLatestToast().getView();
		assertEquals(selector.getString(R.string.level_locked), toast.getText().toString());

		View open = levels.getView(2, null, grid);
		// An open cell shows its position plus one, so position 2 reads "3", while a locked cell
		// shows no text.
		assertEquals("3", ((TextView) open).getText().toString());
		grid.performItemClick(open, 2, 2);
		assertEquals(PuzzleBubbleSingleGameActivity.class.getName(),
				shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
		// The stored level is the zero-based position, not the label shown.
		assertEquals(2, selector.getSharedPreferences("puzzle_bubble", 0).getInt("level", 0));
		assertTrue(selector.isFinishing());
	}
}
