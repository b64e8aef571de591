/*
 * A build-wide platform number that defaults to 0.
 */
package et.com.tutoriallmall.Bshoot.config;

/**
 * The platform this build is for: 0 is Android, 1 is BlackBerry.
 */
public class Platform {
	public static int type = 0;
}
