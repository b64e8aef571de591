/*
 * Reports the whole display's pixel size from the system resources, not from any window's size.
 */
package et.com.tutoriallmall.Bshoot;

import android.content.res.Resources;

/**
 * The size of the display in pixels.
 */
public class Screen {

	public static int getWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
