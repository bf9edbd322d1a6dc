/*
 * Base for the game's Robolectric tests. It launches power2048 as the launcher would, drives the
 * main looper, and replaces the native methods of the game's activities and SDK managers with
 * shadows that record each call. Every shadow method turns its name and arguments into text in the
 * static calls list; clearCalls empties the list before each test, and tests compare it against
 * expected strings. Because calls is a single static list, it holds the calls of every instance
 * that runs at the same time.
 */
package com.evsaro.power2048;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.res.AssetManager;

import com.evsaro.basegameutils.BaseGameActivity;
import com.evsaro.interaction.BillingActivity;
import com.evsaro.interaction.commonTelrerioActivity;
import com.evsaro.interaction.fbHandler;
import com.telrerio.telrerioSDK.external.AdcolonyManager;
import com.telrerio.telrerioSDK.external.ChartBoostManager;
import com.telrerio.telrerioSDK.external.TapJoyManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Runs the game under Robolectric; its shadows record what the native game library is told. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/** Each native call, as "name(arg, arg)". */
	public static final List<String> calls = new ArrayList<String>();
	/**
	 * The application Robolectric created for the current test; tests inspect the shadows of its
	 * system services.
	 */
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clearCalls() {
		calls.clear();
	}

	/** power2048 as the launcher starts it, with the link that opened it (or null). */
	protected ActivityController<power2048> launch(String link) {
		// The package's launch intent gives the activity the launcher's action and category;
		// setData adds a deep link when one is given. A null intent here would fail with a
		// NullPointerException.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (link != null)
			intent.setData(Uri.parse(link));
		// setup runs create, start, postCreate, resume and visible, so the returned controller
		// holds a resumed activity.
		return Robolectric.buildActivity(power2048.class, intent).setup();
	}

	protected static void idle() {
		// Runs the tasks queued on the main looper that are due now, without moving the clock;
		// delayed tasks need idleFor.
		shadowOf(getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		// Moves the main looper's clock ahead by millis and runs each task that falls due by then.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void call(String name, Object... args) {
		// Builds, for example, nativeIAPComplete(gem, GPA.1-gem, true): the name, then the
		// arguments joined by a comma and a space. A null argument prints as null, and no
		// arguments give name().
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++)
			call.append(i == 0 ? "" : ", ").append(args[i]);
		calls.add(call.append(')').toString());
	}

	@Implements(BaseGameActivity.class)
	public static class BaseGame extends ShadowActivity {
		@Implementation protected void nativeSignInDisplayName(String name) { call("nativeSignInDisplayName", name); }
		@Implementation protected void nativeSignInFail() { call("nativeSignInFail"); }
	}

	@Implements(commonTelrerioActivity.class)
	public static class Common extends BaseGame {
		@Implementation protected void nativeOpenUrl(String url) { call("nativeOpenUrl", url); }
		@Implementation protected void nativeCheckAppLicensingComplete(boolean allowed) { call("nativeCheckAppLicensingComplete", allowed); }
		@Implementation protected void nativeFullAdsClosed() { call("nativeFullAdsClosed"); }
		/**
		 * Only the context's simple class name is recorded, so the text does not depend on the
		 * object's identity.
		 */
		@Implementation protected static void nativeSetContext(Context context, AssetManager assets) { call("nativeSetContext", context.getClass().getSimpleName()); }
		@Implementation protected static void nativeApkExpansionFilePath(String path) { call("nativeApkExpansionFilePath", path); }
	}

	@Implements(BillingActivity.class)
	public static class Billing extends ShadowActivity {
		/**
		 * Booleans print as true or false, so a failed purchase with empty sku and order id
		 * records nativeIAPComplete(, , false).
		 */
		@Implementation protected void nativeIAPComplete(String sku, String orderId, boolean success) { call("nativeIAPComplete", sku, orderId, success); }
		@Implementation protected void nativeIAPRestoreItem(String sku) { call("nativeIAPRestoreItem", sku); }
		@Implementation protected void nativeIAPRestored(boolean success) { call("nativeIAPRestored", success); }
		@Implementation protected void nativeIAPCancel() { call("nativeIAPCancel"); }
		@Implementation protected void nativeIAPAlready(String sku, String orderId) { call("nativeIAPAlready", sku, orderId); }
	}

	@Implements(fbHandler.class)
	public static class Facebook {
		@Implementation protected void nativeLoginFail() { call("nativeLoginFail"); }
		@Implementation protected void nativeLoginSuccess(String appId, String token, String userId, String name, String email) { call("nativeLoginSuccess", appId, token, userId, name, email); }
		@Implementation protected void nativeRequestComplete(String success, String message) { call("nativeRequestComplete", success, message); }
	}

	@Implements(TapJoyManager.class)
	public static class Tapjoy {
		/**
		 * The SDK manager callbacks are static, so their shadows are static as well and record
		 * calls without an instance.
		 */
		@Implementation protected static void nativeConnectFinish(boolean success) { call("nativeConnectFinish", success); }
		@Implementation protected static void nativeDirectPlayClose() { call("nativeDirectPlayClose"); }
		@Implementation protected static void nativeOfferWallFinish(boolean success) { call("nativeOfferWallFinish", success); }
		@Implementation protected static void nativeOfferWallClose() { call("nativeOfferWallClose"); }
		@Implementation protected static void nativeSetCurrencyInfo(boolean success, String name, int balance) { call("nativeSetCurrencyInfo", success, name, balance); }
	}

	@Implements(AdcolonyManager.class)
	public static class Adcolony {
		@Implementation protected static void nativeReceiveReward(int amount) { call("nativeReceiveReward", amount); }
		@Implementation protected static void nativeFinishVideo() { call("nativeFinishVideo"); }
		@Implementation protected static void nativeAvailability(boolean available, String zone) { call("nativeAvailability", available, zone); }
	}

	@Implements(ChartBoostManager.class)
	public static class Chartboost {
		@Implementation protected static void nativeReadyRewardedVideoAds(boolean ready) { call("nativeReadyRewardedVideoAds", ready); }
		@Implementation protected static void nativeFinishRewardedVideoAds(boolean success) { call("nativeFinishRewardedVideoAds", success); }
		@Implementation protected static void nativeCompleteRewardedVideoAds(boolean rewarded) { call("nativeCompleteRewardedVideoAds", rewarded); }
	}
}
