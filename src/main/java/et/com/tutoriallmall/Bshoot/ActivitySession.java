/*
 * Implementations receive the menu's pause, resume and close events, with no arguments.
 */
package et.com.tutoriallmall.Bshoot;

/**
 * A session that follows the main menu's life cycle.
 */
public interface ActivitySession {
	void close();

	void pause();

	void resume();
}
