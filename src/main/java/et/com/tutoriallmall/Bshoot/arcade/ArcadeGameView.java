/*
 * Keeps the puzzle game but stores its level under its own preferences name, so arcade and puzzle
 * progress stay apart.
 */
package et.com.tutoriallmall.Bshoot.arcade;

import android.content.Context;
import android.util.AttributeSet;

import et.com.tutoriallmall.Bshoot.GameView;

/**
 * The arcade game view: the puzzle game, starting at the level the arcade screen stored.
 */
public class ArcadeGameView extends GameView {

	public ArcadeGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArcadeGameView(Context context, byte[] levels, int startingLevel) {
		super(context, levels, startingLevel);
	}

	@Override
	protected String getLevelPreferences() {
		return "puzzle_bubble_arcade";
	}
}
