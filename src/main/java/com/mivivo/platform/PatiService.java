package com.mivivo.platform;

/**
 * Tells whether the main activity is in the foreground: MilcActivity sets it on start and stop,
 * and PatiFriends reads it to post notices only while the game is in the background.
 */
public class PatiService {
	private static boolean msIsMainActivityForeground = false;

	public static void setIsMainActivityForeground(boolean foreground) {
		msIsMainActivityForeground = foreground;
	}

	public static boolean getIsMainActivityForeground() {
		return msIsMainActivityForeground;
	}
}
