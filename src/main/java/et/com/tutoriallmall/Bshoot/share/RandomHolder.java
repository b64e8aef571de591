/*
 * Holds one shared Random, seeded from the clock in milliseconds when the class loads.
 */
package et.com.tutoriallmall.Bshoot.share;

import java.util.Date;
import java.util.Random;

public class RandomHolder {
	public static Random random = new Random(new Date().getTime());
}
