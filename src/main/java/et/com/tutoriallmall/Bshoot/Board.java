/*
 * Runs one round of the shooter. update moves the falling bubbles and the bubble in flight, and a
 * touch fires the current bubble toward the touched point. Once the bubble meets the ceiling or
 * another bubble, move hands it to stick, which settles it in the nearest free cell and pops a
 * same-colour group of three or more. stick then drops whatever no longer hangs from row 0, lowers
 * the ceiling every eighth shot and decides a win or a loss. BubbleManager keeps the bubble count
 * in step with the grid. draw records the scale and offsets that touches are mapped back with, so
 * a frame must be drawn before touches land where the player sees them.
 */
package et.com.tutoriallmall.Bshoot;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.Vector;

import et.com.tutoriallmall.Bshoot.arcade.ScoreManager;
import et.com.tutoriallmall.Bshoot.share.RandomHolder;

/**
 * The play area: a hex grid of bubbles hanging from a ceiling that the compressor lowers, the
 * launcher and the bubble in flight. Positions are in GameView's 640 x 450 design space; odd rows
 * sit half a bubble to the right.
 */
public class Board {

	private static final int COLUMNS = 8;
	/** Enough rows to reach the launcher, so a bubble always finds a free cell */
	private static final int ROWS = 14;
	private static final int SIZE = 32;
	private static final int ROW_HEIGHT = 28;
	private static final int LEFT = 182;
	/**
	 * 182 + 8 * 32 + 16 = 454, which leaves room for the eighth bubble of a shifted odd row.
	 */
	private static final int RIGHT = LEFT + COLUMNS * SIZE + SIZE / 2;
	private static final int TOP = 20;
	private static final int BOTTOM_LINE = 380;
	private static final int LAUNCH_X = 318;
	private static final int LAUNCH_Y = 410;
	/**
	 * 1.4 radians, about 80 degrees either side of straight up.
	 */
	private static final double MAX_ANGLE = 1.4;
	private static final double SPEED = 12;
	private static final int SHOTS_PER_COMPRESSION = 8;
	private static final int POINTS_PER_BUBBLE = 10;

	private final Bubble[] bubbles;
	private final Bubble[] frozen;
	private final Bubble winPanel;
	private final Bubble losePanel;
	private final Bubble compressor;
	private final Bubble compressorBody;
	private final Drawable launcher;
	private final SoundEffects soundEffects;
	private final LevelProgress levelProgress;
	private final BubbleManager bubbleManager;

	/**
	 * Every bubble of one colour is the same sprite object, so collect and the freeze step compare
	 * colours by identity.
	 */
	private final Bubble[][] grid = new Bubble[ROWS][COLUMNS];
	/** The bubble to shoot and the one after it */
	private Bubble current;
	private Bubble next;
	private Bubble flying;
	private double flyX, flyY, speedX, speedY;
	/** The launcher's turn in radians, 0 straight up */
	private double angle;
	/**
	 * The number of rows the ceiling has come down; every cell's y grows by ROW_HEIGHT with each
	 * one.
	 */
	private int compressions;
	private int shots;
	private boolean won;
	private boolean lost;
	/** Bubbles dropped from the grid, on their way down */
	private final Vector falling = new Vector();

	/**
	 * A dropped bubble's design-space centre; x stays fixed while y grows by SPEED each frame.
	 */
	private static class Falling {
		Bubble bubble;
		double x, y;
	}

	/** What the last draw mapped the design space with */
	private double scale = 1;
	private int offsetX;
	private int offsetY;

	public Board(Bubble background, Bubble[] bubbles, Bubble[] shots,
			Bubble[] frozen, Bubble[] fixed, Bubble bubbleBlink,
			Bubble winPanel, Bubble losePanel, Bubble hurry, Bubble penguins,
			Bubble compressor, Bubble compressorBody, Drawable launcher,
			SoundEffects soundEffects, LevelProgress levelProgress) {
		this.bubbles = bubbles;
		this.frozen = frozen;
		this.winPanel = winPanel;
		this.losePanel = losePanel;
		this.compressor = compressor;
		this.compressorBody = compressorBody;
		this.launcher = launcher;
		this.soundEffects = soundEffects;
		this.levelProgress = levelProgress;
		bubbleManager = new BubbleManager(bubbles);

		// Layout values index bubbles. Cells beyond 14 rows or 8 columns are dropped, and negative
		// values stay empty.
		int[][] level = levelProgress.getCurrentLevel();
		for (int row = 0; row < level.length && row < ROWS; row++) {
			for (int col = 0; col < level[row].length && col < COLUMNS; col++) {
				if (level[row][col] >= 0) {
					grid[row][col] = bubbles[level[row][col]];
					bubbleManager.addBubble(grid[row][col]);
				}
			}
		}
		// A level without bubbles is won at once; there is no colour to deal
		won = bubbleManager.getBubblesLeft() == 0;
		if (!won) {
			current = deal();
			next = deal();
		}
	}

	/**
	 * The colour index comes from BubbleManager through the shared RandomHolder.random, so tests
	 * can pin the dealt colour by replacing it.
	 */
	private Bubble deal() {
		return bubbles[bubbleManager.pickRandomNonEmptyIndex(RandomHolder.random)];
	}

	/**
	 * Moves the game on by one frame.
	 * 
	 * @param touch
	 *            whether the screen was touched, at touchPoint (screen pixels)
	 * @return true when the round is over and a touch asks for the next board
	 */
	public boolean update(boolean fire, boolean rotate, boolean touch,
			double angle, double[] touchPoint) {
		// Walks backwards so that removing element i does not skip the one after it. It runs even
		// after the round ends, so dropped bubbles finish falling under the panel. A bubble goes
		// once its centre passes 482, which is fully below the 450 bottom.
		for (int i = falling.size() - 1; i >= 0; i--) {
			Falling bubble = (Falling) falling.elementAt(i);
			bubble.y += SPEED;
			if (bubble.y > 450 + SIZE) {
				falling.removeElementAt(i);
			}
		}
		// After the round ends, a touch only closes it. On a win the touch also moves
		// levelProgress on, so the next board loads the next layout; a loss keeps the level.
		if (won || lost) {
			if (touch && won) {
				levelProgress.nextLevel();
			}
			return touch;
		}
		// Only one bubble flies at a time; a touch during a flight is ignored.
		if (flying != null) {
			move();
		} else if (touch) {
			// Maps screen pixels back to design units, e.g. at scale 2 with no offset, touch (636,
			// 200) aims at (318, 100).
			shoot((touchPoint[0] - offsetX) / scale, (touchPoint[1] - offsetY) / scale);
		}
		return false;
	}

	/** Turns the launcher toward a design point, upward only, and fires */
	private void shoot(double x, double y) {
		// atan2 with the x difference first gives 0 for up and a positive angle to the right:
		// (318, 100) gives atan2(0, 310) = 0, so speed is (0, -12). A point below the launcher
		// gives an angle past plus or minus pi/2; for example (318, 420) gives atan2(0, -10) = pi,
		// which is clamped to 1.4, so the shot still rises.
		angle = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE,
				Math.atan2(x - LAUNCH_X, LAUNCH_Y - y)));
		flying = current;
		flyX = LAUNCH_X;
		flyY = LAUNCH_Y;
		speedX = SPEED * Math.sin(angle);
		speedY = -SPEED * Math.cos(angle);
		// next moves up and a fresh bubble is dealt, so two bubbles are always queued during play.
		current = next;
		next = deal();
		shots++;
		GameSettings settings = GameSettings.getInstance();
		// Adds one to a stored shot counter that outlives this board.
		settings.putInt("shootNumberOfSkipChanceKey",
				settings.getInt("shootNumberOfSkipChanceKey", 0) + 1);
		soundEffects.play(SoundEffects.SOUND_LAUNCH);
	}

	private void move() {
		flyX += speedX;
		flyY += speedY;
		// Bounce off the side walls
		if (flyX < LEFT + SIZE / 2 || flyX > RIGHT - SIZE / 2) {
			// Reflects the overshoot back inside. A bubble centre must stay between x 198 and 438,
			// so 190 becomes 206 and 445 becomes 431; at 12 units a frame the overshoot stays
			// small.
			flyX = 2 * (flyX < LEFT + SIZE / 2 ? LEFT + SIZE / 2 : RIGHT - SIZE / 2) - flyX;
			speedX = -speedX;
		}
		// Reaching the centre line of row 0 sticks the bubble even where no bubble hangs.
		boolean touches = flyY <= cellY(0);
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLUMNS; col++) {
				// Contact means the centres are closer than 28 units, a little under one bubble
				// width.
				touches |= grid[row][col] != null
						&& distance(row, col) < SIZE - 4;
			}
		}
		if (touches) {
			stick();
		}
	}

	/**
	 * Row 0, col 0 gives 198; row 1, col 0 gives 182 + 16 + 0 + 16 = 214.
	 */
	private double cellX(int row, int col) {
		return LEFT + SIZE / 2 + col * SIZE + (row % 2) * SIZE / 2;
	}

	/**
	 * Row 0 with no compressions gives 20 + 0 + 16 = 36; each compression adds 28 to every row.
	 */
	private double cellY(int row) {
		return TOP + compressions * ROW_HEIGHT + SIZE / 2 + row * ROW_HEIGHT;
	}

	/** Distance from the flying bubble to a cell */
	private double distance(int row, int col) {
		return Math.hypot(flyX - cellX(row, col), flyY - cellY(row));
	}

	/** Puts the flying bubble in the nearest free cell, then pops, drops and checks the end */
	private void stick() {
		// The strict comparison keeps the first cell in row-major order on a tie.
		int row = 0, col = 0;
		double nearest = Double.MAX_VALUE;
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				if (grid[r][c] == null && distance(r, c) < nearest) {
					nearest = distance(r, c);
					row = r;
					col = c;
				}
			}
		}
		grid[row][col] = flying;
		bubbleManager.addBubble(flying);
		flying = null;

		boolean[][] group = new boolean[ROWS][COLUMNS];
		// The count includes the new bubble, so it plus two touching bubbles of its colour pop; a
		// pair of two stays on the board.
		if (collect(row, col, grid[row][col], group) >= 3) {
			soundEffects.play(SoundEffects.SOUND_POP);
			removeAll(group, false);
			// Whatever no longer hangs from the ceiling falls
			boolean[][] hanging = new boolean[ROWS][COLUMNS];
			// Marks every bubble of any colour that is connected to a bubble in row 0.
			for (int c = 0; c < COLUMNS; c++) {
				collect(0, c, null, hanging);
			}
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLUMNS; c++) {
					// Inverts the marks in place, so true now means a bubble that is cut off from
					// row 0.
					hanging[r][c] = !hanging[r][c] && grid[r][c] != null;
				}
			}
			removeAll(hanging, true);
		}

		// Runs after every landing, with or without a pop. shots was counted at firing, so the
		// 8th, 16th and later shots lower the ceiling when they land.
		if (shots % SHOTS_PER_COMPRESSION == 0) {
			compressions++;
		}

		// The win is checked first, so a shot that clears the board wins even if it landed past
		// the line.
		if (bubbleManager.getBubblesLeft() == 0) {
			won = true;
			soundEffects.play(SoundEffects.SOUND_WON);
			if (arcade()) {
				ScoreManager.getInstance().endRound();
			}
		} else if (pastBottomLine()) {
			lost = true;
			soundEffects.play(SoundEffects.SOUND_LOST);
			if (arcade()) {
				ScoreManager.getInstance().resetRound();
			}
			// Swaps each bubble for the frozen sprite at the same index, matched by identity.
			// frozen must be at least as long as bubbles.
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLUMNS; c++) {
					for (int i = 0; i < bubbles.length; i++) {
						if (grid[r][c] == bubbles[i]) {
							grid[r][c] = frozen[i];
						}
					}
				}
			}
		}
	}

	/**
	 * Marks the cells connected to (row, col) that hold the given bubble, or any bubble when it
	 * is null.
	 * 
	 * @return the number of cells newly marked
	 */
	private int collect(int row, int col, Bubble bubble, boolean[][] marked) {
		// The walk stops outside the grid, on an already marked cell, on an empty cell or on
		// another colour. Checking the mark before recursing keeps cells from being visited twice.
		if (row < 0 || row >= ROWS || col < 0 || col >= COLUMNS
				|| marked[row][col] || grid[row][col] == null
				|| (bubble != null && grid[row][col] != bubble)) {
			return 0;
		}
		marked[row][col] = true;
		// On an even row (shift 0) the neighbours above and below are at col - 1 and col; on an
		// odd row they are at col and col + 1, which matches odd rows sitting half a bubble right.
		// For example, (1, 3) touches (0, 3), (0, 4), (2, 3) and (2, 4).
		int shift = row % 2;
		int count = 1 + collect(row, col - 1, bubble, marked)
				+ collect(row, col + 1, bubble, marked);
		for (int r = row - 1; r <= row + 1; r += 2) {
			count += collect(r, col - 1 + shift, bubble, marked)
					+ collect(r, col + shift, bubble, marked);
		}
		return count;
	}

	/** Takes the marked bubbles off the grid, scoring each in arcade mode */
	private void removeAll(boolean[][] marked, boolean fall) {
		// Each removed bubble, popped or dropped, adds 10 in arcade mode. With fall set, the
		// bubble is also copied into falling for the drop animation.
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				if (marked[r][c]) {
					if (fall) {
						Falling bubble = new Falling();
						bubble.bubble = grid[r][c];
						bubble.x = cellX(r, c);
						bubble.y = cellY(r);
						falling.addElement(bubble);
					}
					bubbleManager.removeBubble(grid[r][c]);
					grid[r][c] = null;
					if (arcade()) {
						ScoreManager.getInstance().addRoundScore(POINTS_PER_BUBBLE);
					}
				}
			}
		}
	}

	/** Points are scored only in arcade mode, which the screen sets after the board is built */
	private static boolean arcade() {
		return GameSettings.getInstance().getGameMode() == GameSettings.GameMode.ArcadeMode;
	}

	/**
	 * The round is lost when any bubble's bottom passes y 380. With no compressions row 12 comes
	 * first (cellY 372, bottom 388), and each compression moves the limit one row higher.
	 */
	private boolean pastBottomLine() {
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				if (grid[r][c] != null && cellY(r) + SIZE / 2 > BOTTOM_LINE) {
					return true;
				}
			}
		}
		return false;
	}

	public void draw(Canvas canvas, double scale, int offsetX, int offsetY) {
		// Stored so that update can map the next touch back to design units.
		this.scale = scale;
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		// The compressor sits on the ceiling, its body filling the rows it pushed down
		for (int i = 0; i < compressions; i++) {
			// Body pieces go at y 0, 28 and so on, with the compressor below the last of them, all
			// at x LEFT.
			SpriteDrawer.draw(compressorBody, LEFT, i * ROW_HEIGHT, canvas, scale, offsetX, offsetY);
		}
		SpriteDrawer.draw(compressor, LEFT, compressions * ROW_HEIGHT, canvas, scale, offsetX, offsetY);

		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				if (grid[r][c] != null) {
					drawBubble(grid[r][c], cellX(r, c), cellY(r), canvas);
				}
			}
		}
		for (int i = 0; i < falling.size(); i++) {
			Falling bubble = (Falling) falling.elementAt(i);
			drawBubble(bubble.bubble, bubble.x, bubble.y, canvas);
		}
		if (flying != null) {
			drawBubble(flying, flyX, flyY, canvas);
		}

		float pivotX = (float) (LAUNCH_X * scale + offsetX);
		float pivotY = (float) (LAUNCH_Y * scale + offsetY);
		// save and restore keep the rotation to the launcher alone. canvas.rotate turns clockwise
		// for positive degrees, which matches a positive angle aiming right.
		canvas.save();
		canvas.rotate((float) Math.toDegrees(angle), pivotX, pivotY);
		// A 16 by 64 unit box whose pivot is 48 units below its top, so it turns about a point
		// near its base.
		launcher.setBounds((int) (pivotX - 8 * scale), (int) (pivotY - 48 * scale),
				(int) (pivotX + 8 * scale), (int) (pivotY + 16 * scale));
		launcher.draw(canvas);
		canvas.restore();

		if (won) {
			SpriteDrawer.draw(winPanel, 220, 185, canvas, scale, offsetX, offsetY);
		} else if (lost) {
			SpriteDrawer.draw(losePanel, 220, 185, canvas, scale, offsetX, offsetY);
		} else {
			// The queued bubble sits 56 units left of and 8 units below the launcher.
			drawBubble(current, LAUNCH_X, LAUNCH_Y, canvas);
			drawBubble(next, LAUNCH_X - 56, LAUNCH_Y + 8, canvas);
		}
	}

	/** Draws a bubble centred on a design point */
	private void drawBubble(Bubble bubble, double x, double y, Canvas canvas) {
		// SpriteDrawer places a sprite by its top-left corner, so half of SIZE is taken off.
		SpriteDrawer.draw(bubble, (int) x - SIZE / 2, (int) y - SIZE / 2, canvas,
				scale, offsetX, offsetY);
	}

	public void saveState(Bundle map) {
		// Flattens the grid row-major, so cell (r, c) is stored at r * 8 + c, e.g. (1, 2) at 10;
		// -1 marks an empty cell.
		int[] cells = new int[ROWS * COLUMNS];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = type(grid[i / COLUMNS][i % COLUMNS]);
		}
		map.putIntArray("Board-grid", cells);
		map.putInt("Board-current", type(current));
		map.putInt("Board-next", type(next));
		map.putInt("Board-compressions", compressions);
		map.putInt("Board-shots", shots);
		map.putBoolean("Board-won", won);
		map.putBoolean("Board-lost", lost);
		// BubbleManager saves its own count, so getBubblesLeft agrees with the restored grid.
		bubbleManager.saveState(map);
	}

	/**
	 * @param sprites
	 *            GameView's sprites, whose indices are the stored types
	 */
	public void restoreState(Bundle map, Vector sprites) {
		// Expects the ROWS * COLUMNS array written by saveState. The won and lost flags are
		// restored too, so an ended round still shows its panel.
		int[] cells = map.getIntArray("Board-grid");
		for (int i = 0; i < cells.length; i++) {
			grid[i / COLUMNS][i % COLUMNS] = sprite(sprites, cells[i]);
		}
		current = sprite(sprites, map.getInt("Board-current"));
		next = sprite(sprites, map.getInt("Board-next"));
		compressions = map.getInt("Board-compressions");
		shots = map.getInt("Board-shots");
		won = map.getBoolean("Board-won");
		lost = map.getBoolean("Board-lost");
		bubbleManager.restoreState(map);
	}

	private static int type(Bubble bubble) {
		// The type is the sprite's index in GameView's sprites, which sprite() uses to find it
		// again.
		return bubble == null ? -1 : bubble.type;
	}

	private static Bubble sprite(Vector sprites, int type) {
		return type < 0 ? null : (Bubble) sprites.elementAt(type);
	}
}
