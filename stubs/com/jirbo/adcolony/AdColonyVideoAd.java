/* Stand-in for the AdColony SDK's AdColonyVideoAd: the video plays and ends at once. */
package com.jirbo.adcolony;

/**
 * Unlike the SDK, show() displays nothing; it only posts listener callbacks.
 */
public class AdColonyVideoAd extends AdColonyAd {
	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyVideoAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		boolean available = AdColony.hasZone(zoneId);
		AdColony.post(() -> {
			if (available) {
				if (listener != null) {
					listener.onAdColonyAdStarted(this);
				}
				shown = true;
			}
			if (listener != null) {
				listener.onAdColonyAdAttemptFinished(this);
			}
		});
	}
}
