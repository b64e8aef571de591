/*
 * Parses a text level set into grids of colour numbers and tracks a counter that picks among them,
 * wrapping around. Progress is saved and restored through a Bundle key.
 */
package et.com.tutoriallmall.Bshoot;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import et.com.tutoriallmall.afterburn.R;

/**
 * A set of levels and the zero-based level being played. Level n plays layout n modulo the
 * number of layouts.
 * 
 * The text format: one line a row of the grid, one character a cell (a digit 0 to 7 for a bubble
 * colour, anything else for none), a blank line between levels.
 */
public class LevelProgress {

	/** The layouts, each an array of rows of colours, -1 for none */
	private final Vector levels = new Vector();

	private int level;

	/** The standard levels, from the level file */
	public LevelProgress(Context context, int level) {
		this(read(context.getResources().openRawResource(R.raw.levels)), level);
	}

	/** A level set in the text format, starting at the zero-based level */
	public LevelProgress(byte[] data, int level) {
		Vector rows = new Vector();
		// The extra line ends the last level
		for (String line : (new String(data) + "\n").split("\n", -1)) {
			// A line of only whitespace, such as a lone carriage return, counts as blank, and
			// several blank lines in a row close just one level.
			if (line.trim().length() > 0) {
				int[] row = new int[line.length()];
				for (int i = 0; i < row.length; i++) {
					// Base 8 maps '0' to '7' to 0 to 7; every other character, including '8', '9'
					// and '\r', gives -1.
					row[i] = Character.digit(line.charAt(i), 8);
				}
				rows.addElement(row);
			} else if (!rows.isEmpty()) {
				int[][] layout = new int[rows.size()][];
				rows.copyInto(layout);
				levels.addElement(layout);
				rows.clear();
			}
		}
		this.level = level;
	}

	private static byte[] read(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			// Copies until read reports the end of the stream; an IOException is rethrown
			// unchecked.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	public int getLevel() {
		return level;
	}

	/** @return the current level's rows of colours, -1 for none */
	public int[][] getCurrentLevel() {
		// Needs at least one layout, because with none the modulo divides by zero. For example,
		// level 4 with three layouts plays layout 1.
		return (int[][]) levels.elementAt(level % levels.size());
	}

	public void nextLevel() {
		level++;
	}

	public void reset() {
		level = 0;
	}

	public void saveState(Bundle map) {
		map.putInt("LevelProgress-level", level);
	}

	public void restoreState(Bundle map) {
		level = map.getInt("LevelProgress-level");
	}
}
