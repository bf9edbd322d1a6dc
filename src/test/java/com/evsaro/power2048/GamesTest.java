package com.evsaro.power2048;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static com.evsaro.basegameutils.BaseGameActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of Google Play games sign-in and of the leaderboard, achievement and score
 * calls imported statically from BaseGameActivity. setUp launches the game, with or without a
 * Google account, and requires gamecenterSetup to report one sign-in failure. choose answers the
 * account chooser started with request code 9001, and signIn combines the two to reach a signed-in
 * state with calls cleared. Tests then check the recorded callbacks, the action of the screen
 * started, and what the helper's GoogleApiClient recorded.
 */
public class GamesTest extends GameTest {
	/**
	 * Expected call lists: one successful sign-in as the device account, and one failure.
	 */
	static final String IN = "[nativeSignInDisplayName(Player One)]", FAIL = "[nativeSignInFail()]";
	ActivityController<power2048> game;

	/** Launches the game and sets its helper up, with or without a Google account on the device. */
	void setUp(boolean account) {
		if (account)
			shadowOf(AccountManager.get(app)).addAccount(new Account("Player One", "com.google"));
		game = launch(null);
		calls.clear();
		// Setup alone is expected to report a failure, even with an account present; the list is
		// then cleared so each test starts empty.
		assertTrue(gamecenterSetup());
		idle();
		assertEquals(FAIL, calls.toString());
		calls.clear();
	}

	/** The user answers the account chooser that the helper started. */
	void choose(int result) {
		IntentForResult chooser = shadowOf(game.get()).getNextStartedActivityForResult();
		assertEquals(9001, chooser.requestCode);
		shadowOf(game.get()).receiveResult(chooser.intent, result, null);
		idle();
	}

	void signIn() {
		setUp(true);
		gamecenterLogin();
		choose(Activity.RESULT_OK);
		calls.clear();
	}

	String shown() {
		IntentForResult screen = shadowOf(game.get()).getNextStartedActivityForResult();
		// Returns the action of the next activity started for result, or null when none was
		// started.
		return screen == null ? null : screen.intent.getAction();
	}

	GoogleApiClient client() {
		return game.get().getGameHelper().getApiClient();
	}

	@Test
	public void withoutAccountSignInFails() {
		setUp(false);
		assertFalse(isGameCenterLogin());
		gamecenterLogin();
		assertEquals(FAIL, calls.toString());
		assertNull(shown());
		// Sending a score while signed out adds no new callback.
		sendScore("best", 2048);
		idle();
		assertEquals(FAIL, calls.toString());
	}

	@Test
	public void loginResolvesWithChosenAccount() {
		setUp(true);
		gamecenterLogin();
		assertEquals("[]", calls.toString());
		choose(Activity.RESULT_OK);
		assertEquals(IN, calls.toString());
		assertTrue(isGameCenterLogin());
	}

	@Test
	public void cancelledResolutionFailsAndIsNotRetriedOnStart() {
		setUp(true);
		gamecenterLogin();
		choose(Activity.RESULT_CANCELED);
		assertEquals(FAIL, calls.toString());
		assertFalse(isGameCenterLogin());
		// After a cancelled choice, restarting the activity must not try to sign in again, so no
		// new callback appears.
		game.stop().start();
		idle();
		assertEquals(FAIL, calls.toString());
	}

	@Test
	public void screensShowWhenSignedIn() {
		signIn();
		showLeaderboard();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shown());
		showAchievement();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown());
	}

	@Test
	public void screensFollowSignIn() {
		setUp(true);
		// Asking for a screen while signed out starts the chooser first; the leaderboard opens
		// only after the choice succeeds.
		showLeaderboard();
		choose(Activity.RESULT_OK);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shown());
		assertEquals(IN, calls.toString());
		game.stop();
		// After stop, asking for achievements signs in again and then shows the screen.
		showAchievement();
		idle();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown());
	}

	@Test
	public void scoresAndAchievementsAreSent() {
		signIn();
		sendScore("best", 2048);
		sendAchievement("won", 1, 1);
		sendAchievement("first", 0, 1);
		sendAchievement("moves", 5, 5);
		assertEquals("{best=2048}", client().getScores().toString());
		assertEquals("[won]", client().getUnlockedAchievements().toString());
		// won with 1, 1 is unlocked, while first and moves, with 0, 1 and 5, 5, are recorded as
		// steps 0 and 5. The TreeMap sorts the keys so the text is stable.
		assertEquals("{first=0, moves=5}", new java.util.TreeMap<>(client().getAchievementSteps()).toString());
	}

	@Test
	public void signedInBeforeRetriesSignIn() {
		signIn();
		game.stop();
		// While stopped, a score or achievement call signs in again instead of being sent, so both
		// client lists stay empty.
		sendScore("best", 2048);
		idle();
		assertEquals(IN, calls.toString());
		game.restart().resume();
		calls.clear();
		game.stop();
		sendAchievement("won", 1, 1);
		idle();
		assertEquals(IN, calls.toString());
		assertTrue(client().getScores().isEmpty() && client().getUnlockedAchievements().isEmpty());
	}

	@Test
	public void stopDisconnectsAndStartSignsInAgain() {
		signIn();
		// Stop disconnects, so the login check is false until start signs in again.
		game.stop();
		assertFalse(isGameCenterLogin());
		game.start();
		idle();
		assertEquals(IN, calls.toString());
		assertTrue(isGameCenterLogin());
	}
}
