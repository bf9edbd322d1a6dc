/* Stand-in for the Google Analytics GoogleAnalytics class: one instance per application context. */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Context application;

	private GoogleAnalytics(Context application) {
		this.application = application;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (application == null) {
			application = context;
		}
		// A different application context replaces the instance here, while the library keeps a
		// single instance.
		if (instance == null || instance.application != application) {
			instance = new GoogleAnalytics(application);
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
