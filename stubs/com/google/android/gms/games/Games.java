/*
 * Stand-in for Google Play Games' Games entry points: the player, leaderboards and achievements of a
 * GoogleApiClient stand-in. The leaderboards and achievements screens are plain intents.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	public static final Object API = "Games.API";

	public static void signOut(GoogleApiClient client) {
		client.signOut();
	}

	public static final class Players {
		public static Player getCurrentPlayer(GoogleApiClient client) {
			return client.isConnected() ? new Player(client.getAccountName()) : null;
		}
	}

	public static final class Leaderboards {
		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		/**
		 * Overwrites with any score, even a worse one; real leaderboards keep each player's best.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			client.getScores().put(leaderboardId, score);
		}
	}

	public static final class Achievements {
		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) {
			client.getUnlockedAchievements().add(id);
		}

		/**
		 * Can lower the steps; the real call never sets fewer than the current count.
		 */
		public static void setSteps(GoogleApiClient client, String id, int numSteps) {
			client.getAchievementSteps().put(id, numSteps);
		}
	}
}
