/*
 * Stand-in for Google Play Games' Player: the signed-in player.
 */
package com.google.android.gms.games;

public class Player {
	private final String mDisplayName;

	public Player(String displayName) {
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
