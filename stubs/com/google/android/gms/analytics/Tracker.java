/* Stand-in for the Google Analytics Tracker class: sent hits are kept in memory. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
	private final String trackingId;
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		hit.put("&cd", screenName);
		sentHits.add(hit);
	}

	/**
	 * The library's Tracker has no such accessor; here it exposes the stored hits read-only.
	 */
	public List<Map<String, String>> getSentHits() {
		return Collections.unmodifiableList(sentHits);
	}
}
