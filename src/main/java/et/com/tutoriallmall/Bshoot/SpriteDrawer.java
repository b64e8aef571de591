/*
 * Maps a design point to screen pixels as x * scale + offset and draws the sprite's image there
 * unscaled.
 */
package et.com.tutoriallmall.Bshoot;

import android.graphics.Canvas;

/**
 * Draws sprites whose images are already scaled, at points of the design space.
 */
public class SpriteDrawer {

	public static void draw(Bubble sprite, int x, int y, Canvas canvas,
			double scale, int offsetX, int offsetY) {
		canvas.drawBitmap(sprite.image, (float) (x * scale + offsetX),
				(float) (y * scale + offsetY), null);
	}
}
