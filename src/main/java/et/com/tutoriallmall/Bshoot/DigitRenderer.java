/*
 * Draws a digit by cutting one tenth of a pre-scaled strip image and copying it at its own pixel
 * size to a design point mapped by scale and offsets.
 */
package et.com.tutoriallmall.Bshoot;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws digits cut from a strip of ten, 0 to 9 side by side.
 */
public class DigitRenderer {

	private final Bubble numFont;

	public DigitRenderer(Bubble numFont) {
		this.numFont = numFont;
	}

	/**
	 * Draws one digit at a design point.
	 * 
	 * @return the width drawn in design units; 0 for a character that is no digit, which draws
	 *         nothing
	 */
	public int drawDigit(char c, int x, int y, Canvas canvas, double scale,
			int offsetX, int offsetY) {
		// Character.digit returns -1 for anything other than 0 to 9, so nothing is drawn for it.
		int digit = Character.digit(c, 10);
		if (digit < 0) {
			return 0;
		}
		// One slot is a tenth of the strip; digit d spans d * width to (d + 1) * width.
		int width = numFont.image.getWidth() / 10;
		int height = numFont.image.getHeight();
		int left = (int) (x * scale + offsetX);
		int top = (int) (y * scale + offsetY);
		canvas.drawBitmap(numFont.image, new Rect(digit * width, 0,
				(digit + 1) * width, height), new Rect(left, top, left + width,
				top + height), null);
		// Converts pixels back to design units: a 400-pixel strip at scale 2 gives 40-pixel digits
		// and a return of 20.
		return (int) Math.round(width / scale);
	}
}
