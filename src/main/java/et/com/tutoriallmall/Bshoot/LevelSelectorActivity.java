/*
 * Lists 1600 levels in a grid and lets the player open an unlocked one. LevelAdapter reads the
 * highest unlocked level from the "puzzle_bubble" preferences once, builds a LevelInfo per level
 * and styles each cell as locked or unlocked. Clicking an unlocked cell stores its zero-based
 * number under "level" in the same preferences and starts the single game activity; clicking a
 * locked one vibrates, animates and shows a toast.
 */
package et.com.tutoriallmall.Bshoot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import et.com.tutoriallmall.afterburn.R;

public class LevelSelectorActivity extends Activity implements
		OnItemClickListener, OnItemSelectedListener {

	private GridView levelGrid;
	private Vibrator vibrator;
	/**
	 * Shared with the adapter, which may fill it itself because onCreate builds the adapter before
	 * it assigns this field.
	 */
	private SharedPreferences preferences;
	

	// Let's define a new class to store information about level


	public class LevelInfo {

		private int level;
		private boolean unlocked;

		public LevelInfo(int levelNo, boolean unlocked) {
			level = levelNo;
			this.unlocked = unlocked;
		}

		public int getLevel() {
			return level;
		}

		public boolean isUnlocked() {
			return unlocked;
		}
	}



	// A new class of ArrayAdapter to display levels on GridView

	class LevelAdapter extends ArrayAdapter {
		private Activity activity;
		/**
		 * Keyed by one-based level number 1 to 1600; getLevelInfo maps grid position p to key p +
		 * 1.
		 */
		private final SparseArray<LevelInfo> levels = new SparseArray<LevelInfo>();

		public LevelAdapter(Activity activity, int resource, int textViewResourceId){
			super(activity, resource, textViewResourceId);
			this.activity = activity;

			// onCreate creates this adapter before it sets preferences, so the adapter opens the
			// same file here while the field is still null.
			if (preferences == null) {
				preferences = getSharedPreferences("puzzle_bubble",
                        Context.MODE_PRIVATE);
			}
			
			// Defaults to 0 when nothing is stored, which still leaves level 1 open.
			int unlockLevel = preferences.getInt("Unlock_level", 0);

			// Max level is 1600
			// Levels up to the stored unlock level + 1 are unlocked
			for (int i = 1; i <= 1600; ++i) {
				// Example: with Unlock_level 3, levels 1 to 4 are unlocked and 5 to 1600 locked.
				levels.put(i, new LevelInfo(i, i <= unlockLevel + 1));
			}

		}


		// Decorate the View to unlock or to display a lock for locked levels
		private View decorateView(View view, int position){
			LevelInfo level = getLevelInfo(position);
			TextView textView = (TextView) view.findViewById(R.id.tv_levelselector_level);
			textView.setBackgroundResource(R.drawable.levelselector_level);
			// Replaces whatever text the base adapter put into the inflated or reused view.
			textView.setText(String.valueOf( level.getLevel() ));

			if (level.isUnlocked()){ /*if the level is unlocked*/
				textView.setEnabled(true); /*set the level gried to unlocked*/
				textView.setBackgroundResource(R.drawable.unlocked); 
			} else { /*if the level is locked*/
				textView.setEnabled(false); 
				textView.setBackgroundResource(R.drawable.locked);
				textView.setText("");
			}

			return view;
		}

		public LevelInfo getLevelInfo(int position){
			return levels.get(position + 1);
		}

		@Override
		public int getCount()
		{
			// The base adapter's own item list stays empty, so the count comes from the level map:
			// 1600 after construction.
			return levels.size();
		}
		@Override
		public Object getItem(int position)
		{
			return getLevelInfo(position);
		}
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent)
		{
			// The base adapter inflates the layout given at construction or reuses convertView;
			// decorateView only restyles it.
			View rv = super.getView(position, convertView, parent);
			return decorateView( rv, position);
		}
		@Override
		public void notifyDataSetChanged(){
			levels.clear();
			super.notifyDataSetChanged();
		}
	}


	private LevelAdapter adapter;

	private void showLockedToast(){
		View toastView = View.inflate(this, R.layout.levelselector_toast_level_locked, null);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}


	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = this;
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.levelselector);


		vibrator = (Vibrator)this.getSystemService( Context.VIBRATOR_SERVICE );

		levelGrid = (GridView)findViewById( R.id.grid_levelselector );

		levelGrid.setOnItemClickListener(this);
		levelGrid.setOnItemSelectedListener(this);

		adapter = new LevelAdapter(this, R.layout.levelselector_level, R.id.tv_levelselector_level);

		levelGrid.setAdapter(adapter);


		preferences = getSharedPreferences("puzzle_bubble",
                Context.MODE_PRIVATE);


	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		view.setSelected(true);
		LevelInfo level = adapter.getLevelInfo(position);
		if (level.isUnlocked() ){ /*if the level is unlocked*/
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.levelselector_level_sel);
			view.startAnimation(animation);

			// The level is written before startActivity, and commit() returns only once it is
			// stored; clicking level 5 writes 4 under "level", the key GameView reads by default
			// and shows as getLevel() + 1.
			Intent i = new Intent(this,
					PuzzleBubbleSingleGameActivity.class);

			// Save level information to the preferences for the game played
			preferences.edit().putInt("level", level.getLevel() - 1)
					.commit();

			startActivity(i);
			// finish() removes the selector, so going back from the game does not return here.
			finish();
			view.startAnimation(animation);
		}else { /*if it is a locked level*/
			// Locked levels get a 100 ms vibration, the locked animation and a long toast instead
			// of starting a game.
			vibrator.vibrate(100);
			view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.levelselector_level_locked));
			showLockedToast();
		}
	}

	/**
	 * Required by OnItemSelectedListener; selection changes do nothing.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

}
