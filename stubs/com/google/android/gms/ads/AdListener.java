/* Stand-in for the Google Mobile Ads AdListener class: every callback does nothing. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}

	public void onAdClosed() {}

	public void onAdFailedToLoad(int errorCode) {}

	public void onAdOpened() {}
}
