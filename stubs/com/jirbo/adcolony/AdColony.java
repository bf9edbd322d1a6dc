/* Stand-in for the AdColony SDK's AdColony class: every configured zone always has an ad. */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
	private static final Set<String> ZONES = new LinkedHashSet<>();
	private static final List<AdColonyAdAvailabilityListener> AVAILABILITY_LISTENERS = new ArrayList<>();
	private static final List<AdColonyV4VCListener> V4VC_LISTENERS = new ArrayList<>();
	private static Activity activity;
	private static boolean resumed;

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static boolean hasZone(String zoneId) {
		return ZONES.contains(zoneId);
	}

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		AdColony.activity = activity;
		resumed = false;
		ZONES.clear();
		AVAILABILITY_LISTENERS.clear();
		V4VC_LISTENERS.clear();
		for (String zoneId : zoneIds) {
			ZONES.add(zoneId);
		}
		List<String> zones = new ArrayList<>(ZONES);
		// Zones are reported on the next main-looper turn, so listeners added after configure also
		// hear of them.
		post(() -> {
			for (AdColonyAdAvailabilityListener listener : new ArrayList<>(AVAILABILITY_LISTENERS)) {
				for (String zoneId : zones) {
					listener.onAdColonyAdAvailabilityChange(true, zoneId);
				}
			}
		});
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		if (!AVAILABILITY_LISTENERS.contains(listener)) {
			AVAILABILITY_LISTENERS.add(listener);
		}
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		if (!V4VC_LISTENERS.contains(listener)) {
			V4VC_LISTENERS.add(listener);
		}
	}

	public static boolean isTablet() {
		return activity != null && activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static void pause() {
		resumed = false;
	}

	/**
	 * The activity argument is ignored here.
	 */
	public static void resume(Activity activity) {
		resumed = true;
	}

	public static boolean isResumed() {
		return resumed;
	}
}
