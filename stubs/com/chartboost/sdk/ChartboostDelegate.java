/* Stand-in for the Chartboost SDK's ChartboostDelegate: every callback does nothing by default. */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
	public boolean shouldDisplayRewardedVideo(String location) {
		return true;
	}

	public void didDisplayRewardedVideo(String location) {}

	public void didCacheRewardedVideo(String location) {}

	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {}

	public void didDismissRewardedVideo(String location) {}

	public void didCloseRewardedVideo(String location) {}

	public void didCompleteRewardedVideo(String location, int reward) {}
}
