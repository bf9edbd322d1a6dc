/* Stand-in for the Chartboost SDK's Chartboost class: rewarded videos always cache, and play and
 * close at once. */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class Chartboost {
	private static final int REWARD = 1;
	private static final Set<String> CACHED = new HashSet<>();
	private static boolean started;
	private static ChartboostDelegate delegate;

	private static void notifyDelegate(Consumer<ChartboostDelegate> call) {
		new Handler(Looper.getMainLooper()).post(() -> {
			ChartboostDelegate d = delegate;
			if (d != null) {
				call.accept(d);
			}
		});
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		CACHED.clear();
		started = true;
	}

	public static void setImpressionsUseActivities(boolean useActivities) {}

	public static void setLoggingLevel(CBLogging.Level level) {}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {}

	public static void onStart(Activity activity) {}

	public static void onResume(Activity activity) {}

	public static void onPause(Activity activity) {}

	public static void onStop(Activity activity) {}

	public static void onDestroy(Activity activity) {}

	/**
	 * Always false in this stub; the real SDK returns true when it closes an impression that is
	 * showing.
	 */
	public static boolean onBackPressed() {
		return false;
	}

	public static void cacheRewardedVideo(String location) {
		if (!started) {
			notifyDelegate(d -> d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED));
			return;
		}
		CACHED.add(location);
		notifyDelegate(d -> d.didCacheRewardedVideo(location));
	}

	public static void showRewardedVideo(String location) {
		if (!CACHED.contains(location)) {
			notifyDelegate(d -> d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
			return;
		}
		if (delegate != null && !delegate.shouldDisplayRewardedVideo(location)) {
			return;
		}
		CACHED.remove(location);
		// Unlike the real SDK, no video plays: display, completion with a fixed reward of 1 and
		// close are reported at once.
		notifyDelegate(d -> {
			d.didDisplayRewardedVideo(location);
			d.didCompleteRewardedVideo(location, REWARD);
			d.didCloseRewardedVideo(location);
		});
	}
}
