package et.com.tutoriallmall.Bshoot;

import android.os.Bundle;

import java.util.Random;

/**
 * Keeps track of how many bubbles of each type there are left
 * 
 */
public class BubbleManager {

	/** The bubble types */
	Bubble[] bubbles;

	/** The number of bubbles left of each type */
	int[] bubbleCounts;

	/** The total number of bubbles at this point */
	int bubblesLeft = 0;

	/**
	 * Initialise the bubble manager
	 * 
	 * @param bubbles
	 *            the array of bubble types and images
	 */
	public BubbleManager(Bubble[] bubbles) {
		// bubbleCounts runs parallel to bubbles, with the same length and every entry starting at
		// zero.
		this.bubbles = bubbles;
		bubbleCounts = new int[bubbles.length];
	}

	/**
	 * Find the index of the given bubble in the bubble types
	 * 
	 * @param bubble
	 *            the current bubble
	 * @return the index, or -1 if not found
	 */
	private int indexOfBubble(Bubble bubble) {
		for (int i = 0; i < bubbles.length; i++) {
			// This is a reference comparison. A Bubble that is not one of the array's own
			// instances gives -1 and is ignored by add and remove.
			if (bubbles[i] == bubble) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the current number of bubbles
	 */
	public int getBubblesLeft() {
		return bubblesLeft;
	}

	/**
	 * Randomly pick a bubble depending on what bubbles are left
	 * 
	 * @param rng
	 *            the random number generator
	 * @return the index of a bubble type that still has bubbles
	 */
	public int pickRandomNonEmptyIndex(Random rng) {
		int index = -1;
		int nonEmpty = -1;
		// The remainder's magnitude is below bubbles.length, so negating it cannot overflow and
		// the target lies in 0..length-1.
		int targetNonEmpty = rng.nextInt() % bubbles.length;
		if (targetNonEmpty < 0) {
			targetNonEmpty = -targetNonEmpty;
		}
		// The walk wraps around, counting only types with bubbles left, and stops at the target-th
		// one. With counts {0,3,0,2} and target 3 it visits 1, 3, 1, 3 and returns 3. The loop
		// only ends if some count is non-zero.
		while (nonEmpty != targetNonEmpty) {
			// Increment the index
			index++;
			// Check for the limit
			if (index == bubbles.length) {
				index = 0;
			}
			// Only move to the next position if the bubbleCounts[index] != 0
			if (bubbleCounts[index] != 0) {
				nonEmpty++;
			}
		}
		return index;
	}

	/** Save the current state */
	public void saveState(Bundle map) {
		map.putInt("BubbleManager-bubblesLeft", bubblesLeft);
		map.putIntArray("BubbleManager-countBubbles", bubbleCounts);
	}

	/** Add a bubble to the manager */
	public void addBubble(Bubble bubble) {
		int index = indexOfBubble(bubble);
		if (index > -1  && index < bubbleCounts.length) {
			// Only increment if we know what bubble we are looking for
			bubbleCounts[index]++;
			bubblesLeft++;
		}
	}

	/** Restore the current state */
	public void restoreState(Bundle map) {
		bubblesLeft = map.getInt("BubbleManager-bubblesLeft");
		// The restored array replaces the current one, so its length comes from the saved state.
		bubbleCounts = map.getIntArray("BubbleManager-countBubbles");
	}

	/** Remove a bubble from the manager */
	public void removeBubble(Bubble bubble) {
		int index = indexOfBubble(bubble);
		if (index > -1 && index < bubbleCounts.length) {
			// Only decrement if we know what bubble we are looking for
			bubbleCounts[index]--;
			bubblesLeft--;
		}
	}
}
