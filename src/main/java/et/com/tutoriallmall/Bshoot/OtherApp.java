/*
 * A holder for one other app's package name.
 */
package et.com.tutoriallmall.Bshoot;

/**
 * Another app the main menu may offer when leaving.
 */
public class OtherApp {
	public String packageName;
}
