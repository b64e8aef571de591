package et.com.tutoriallmall.Bshoot;

import android.graphics.Bitmap;

/**
 * A bubble type together with its image
 * 
 */
public class Bubble {
	/**
	 * The type of the bubble
	 */
	public int type;

	/** The current image */
	public Bitmap image;

	/**
	 * Initialise with a particular type
	 * 
	 * @param type
	 *            the type
	 */
	public Bubble(int type) {
		// BubbleManager matches bubbles by object identity, so two instances with the same type
		// count separately.
		this.type = type;
	}
}
