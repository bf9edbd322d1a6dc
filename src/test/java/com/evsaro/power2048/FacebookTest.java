package com.evsaro.power2048;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.evsaro.interaction.fbHandler;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.internal.SessionTracker;
import com.facebook.widget.WebDialog;
import com.telrerio.telrerioSDK.external.telrerioVideoAdsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static android.app.Activity.RESULT_OK;
import static com.evsaro.interaction.fbHandler.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the Facebook login, permission and request calls, run on
 * telrerioVideoAdsActivity. reset clears the static handler and session state and the session
 * tracker's followers, so no session or login flag carries over between tests, and it sets the
 * application id app7 in the manifest metadata. start can seed a cached token, then builds the
 * activity, idles and clears calls. account adds a device account with an id and an email, and
 * login answers the started login activity with RESULT_OK. Tests compare the whole list of
 * recorded callbacks.
 */
public class FacebookTest extends GameTest {
	telrerioVideoAdsActivity activity;

	@Before
	public void reset() {
		// These fields are static, so clearing them stops a handler or session made by one test
		// from being reused by the next.
		for (String field : new String[] {"sFBHandler", "mSessionTracker", "mCurrentSession"})
			ReflectionHelpers.setStaticField(fbHandler.class, field, null);
		ReflectionHelpers.setStaticField(fbHandler.class, "m_bLoginValue", false);
		ReflectionHelpers.setStaticField(Session.class, "activeSession", null);
		ReflectionHelpers.<List<?>>getStaticField(SessionTracker.class, "followers").clear();
		Bundle meta = new Bundle();
		meta.putString("com.facebook.sdk.ApplicationId", "app7");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
	}

	void start(String cachedToken) {
		if (cachedToken != null)
			app.getSharedPreferences("com.facebook.sdk", 0).edit().putString("token", cachedToken).commit();
		activity = Robolectric.buildActivity(telrerioVideoAdsActivity.class, new Intent(app, telrerioVideoAdsActivity.class)).setup().get();
		idle();
		// Calls made while the activity starts are cleared, so each test sees only those caused by
		// its own actions.
		calls.clear();
	}

	void account() {
		AccountManager accounts = AccountManager.get(app);
		Account kim = new Account("Kim", "com.facebook.auth.login");
		shadowOf(accounts).addAccount(kim);
		accounts.setUserData(kim, "id", "42");
		accounts.setUserData(kim, "email", "k@x.org");
	}

	/** Plays the user in the login activity started for result; gives the permissions it asked. */
	String login() {
		// The login activity must have been started with the default authorize request code. It is
		// answered with OK and no data, and the permissions it asked for are returned as text such
		// as [email].
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, started.requestCode);
		shadowOf(activity).receiveResult(started.intent, RESULT_OK, null);
		idle();
		return started.intent.getStringArrayListExtra("permissions").toString();
	}

	String success() {
		// Builds the expected success callback from the active session's token, so it matches
		// whatever token login produced.
		return "nativeLoginSuccess(app7, " + Session.getActiveSession().getAccessToken() + ", 42, Kim, k@x.org)";
	}

	@Test
	public void cachedTokenIsLoadedAndLogsInWithoutAsking() {
		account();
		start("t0");
		assertTrue(Java_FBTokenLoaded());
		Java_FBLogin();
		idle();
		// A cached token logs in without starting the login activity.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("[nativeLoginSuccess(app7, t0, 42, Kim, k@x.org)]", calls.toString());
	}

	@Test
	public void loginWithAccountSucceedsOnce() {
		account();
		start(null);
		assertFalse(Java_FBTokenLoaded());
		Java_FBLogin();
		assertEquals("[email]", login());
		assertEquals("[" + success() + "]", calls.toString());
	}

	@Test
	public void loginWithoutAccountFailsAndAFreshSessionLogsInLater() {
		start(null);
		Java_FBLogin();
		login();
		// Without an account the login fails; once one is added, a new login succeeds.
		assertEquals("[nativeLoginFail()]", calls.toString());
		account();
		Java_FBLogin();
		login();
		assertEquals("[nativeLoginFail(), " + success() + "]", calls.toString());
	}

	@Test
	public void failedMeRequestFailsAndLetsALaterLoginThrough() {
		// With a cached token but no account the first login fails; the second login succeeds once
		// the account exists.
		start("t0");
		Java_FBLogin();
		idle();
		account();
		Java_FBLogin();
		idle();
		assertEquals("[nativeLoginFail(), nativeLoginSuccess(app7, t0, 42, Kim, k@x.org)]", calls.toString());
	}

	@Test
	public void writePermissionIsAskedOnlyWhenMissing() {
		account();
		start("t0");
		Java_FBLogin();
		Java_FBRequestWritePermissions();
		idle();
		// Asking for write permission starts a login for publish_actions; once it is granted,
		// asking again starts nothing.
		assertEquals("[publish_actions]", login());
		Java_FBRequestWritePermissions();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void requestDialogReportsSentCancelledAndNetworkError() {
		start(null);
		Java_FBSendRequest("Hi", "1,2", "gift");
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		Bundle p = dialog.getParams();
		assertEquals("Hi 1,2 gift", p.getString("message") + " " + p.getString("to") + " " + p.getString("data"));
		dialog.send();
		Java_FBSendRequest("Hi", "1", "");
		ShadowDialog.getLatestDialog().cancel();
		// With no active network, sending the dialog is expected to report a network error instead
		// of success.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Java_FBSendRequest("Hi", "1", "");
		((WebDialog) ShadowDialog.getLatestDialog()).send();
		assertEquals("[nativeRequestComplete(T, Request sent), nativeRequestComplete(F, Request cancelled), nativeRequestComplete(F, Network Error)]", calls.toString());
	}

	@Test
	public void removeRequestDeletesIt() {
		start(null);
		Java_FBRemoveRequest("77");
		idle();
		// Removing request 77 is expected to queue exactly one DELETE request on graph path 77.
		List<Request> requests = Session.getActiveSession().getRequests();
		assertEquals(1, requests.size());
		assertEquals("77 DELETE", requests.get(0).getGraphPath() + " " + requests.get(0).getHttpMethod());
	}
}
