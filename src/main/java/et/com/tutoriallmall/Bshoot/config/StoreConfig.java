/*
 * A build-wide store number, a mutable static that defaults to 0.
 */
package et.com.tutoriallmall.Bshoot.config;

/**
 * The store this build is for; ShareHelper picks its link with it.
 */
public class StoreConfig {
	public static int store = 0;
}
