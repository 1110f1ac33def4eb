/*
 * Tracking hook whose track method ignores both arguments and does nothing.
 */
package ca.jalvanix.firststory.util;

public class Tracker {

	public static void track(String pageName, String buttonName) {
		// No-op.
	}

}
