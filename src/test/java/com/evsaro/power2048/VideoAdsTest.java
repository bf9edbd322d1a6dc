/*
 * Robolectric tests of the video-ad managers behind telrerioVideoAdsActivity. Each test calls
 * their static Java_ methods and moves the main looper's clock, then checks the ordered native
 * callbacks recorded in calls. start resets the static connection flags of Tapjoy, Chartboost and
 * AdColony so that a connection left by one test does not carry into the next. It then builds the
 * activity and drops its start-up calls. expect compares and then clears, so each expect checks
 * only the calls made since the previous one.
 */
package com.evsaro.power2048;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.telrerio.telrerioSDK.external.AdcolonyManager;
import com.telrerio.telrerioSDK.external.ChartBoostManager;
import com.telrerio.telrerioSDK.external.TapJoyManager;
import com.telrerio.telrerioSDK.external.telrerioVideoAdsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoAdsTest extends GameTest {
	private ActivityController<telrerioVideoAdsActivity> ads;

	@Before
	public void start() {
		// These managers keep their connection state in static fields that outlive any one
		// activity, so reflection resets them before each test.
		ReflectionHelpers.setStaticField(TapJoyManager.class, "m_bConnected", false);
		ReflectionHelpers.setStaticField(ChartBoostManager.class, "m_bConnectChartBoost", false);
		ReflectionHelpers.setStaticField(AdColony.class, "resumed", false);
		ads = Robolectric.buildActivity(telrerioVideoAdsActivity.class).setup();
		idle();
		calls.clear();
	}

	/**
	 * With no arguments this asserts that nothing was called: expect() compares against "[]".
	 */
	private static void expect(String... expected) {
		assertEquals("[" + String.join(", ", expected) + "]", calls.toString());
		calls.clear();
	}

	private static void connectTapjoy() {
		TapJoyManager.Java_connectTapjoy("key", "user" + System.nanoTime());
		// The Tapjoy connection finishes exactly 500 ms after the request: nothing has been
		// reported at 499 ms, and the callback arrives on the next millisecond.
		idleFor(499);
		expect();
		idleFor(1);
		expect("nativeConnectFinish(true)");
		TapJoyManager.Java_makeVideoUnit(true, "direct", true, "wall");
	}

	@Test
	public void tapjoyConnectsAndPlaysDirectPlay() {
		connectTapjoy();
		// Direct play is not yet available right after makeVideoUnit, and becomes available once
		// the looper runs its pending work.
		assertFalse(TapJoyManager.Java_isDirectPlayAvailable());
		idle();
		assertTrue(TapJoyManager.Java_isDirectPlayAvailable());
		TapJoyManager.Java_showDirectPlayVideo();
		idle();
		assertTrue(calls.toString(), calls.contains("nativeDirectPlayClose()"));
		// Once a video has been closed, direct play is available again for the next show.
		assertTrue(TapJoyManager.Java_isDirectPlayAvailable());
	}

	@Test
	public void offerwallClosesThenHasNoContent() {
		// Before any connect, the offerwall cannot show and reports a finish with false.
		TapJoyManager.Java_showOfferwall();
		idle();
		expect("nativeOfferWallFinish(false)");
		connectTapjoy();
		idle();
		TapJoyManager.Java_showOfferwall();
		idle();
		assertTrue(calls.toString(), calls.contains("nativeOfferWallClose()"));
		calls.clear();
		// A second show after the wall was closed reports no content, with the same false finish
		// seen before connecting.
		TapJoyManager.Java_showOfferwall();
		idle();
		expect("nativeOfferWallFinish(false)");
	}

	@Test
	public void tapPointsAreAwardedSpentAndRead() {
		connectTapjoy();
		TapJoyManager.Java_awardTapPoints(7);
		TapJoyManager.Java_spendTapPoints(3);
		TapJoyManager.Java_spendTapPoints(5);
		TapJoyManager.Java_getTapPoints();
		TapJoyManager.Java_getTapPointsEarn();
		idle();
		String points = "nativeSetCurrencyInfo(true, Points, 4)";
		// Awarding 7 gives 7, and spending 3 leaves 4. Spending 5 more than the 4 held fails, with
		// an empty currency name and 0. The two reads that follow both report 4.
		expect("nativeSetCurrencyInfo(true, Points, 7)", points, "nativeSetCurrencyInfo(false, , 0)", points, points);
	}

	@Test
	public void adcolonyConfiguresPlaysAndRewards() {
		AdcolonyManager.Java_connectAdcolony("app", "v4vc", "preroll");
		// AdColony reports availability for the preroll zone and counts as resumed only 100 ms
		// after connect, not at 99 ms.
		idleFor(99);
		assertFalse(AdColony.isResumed());
		expect();
		idleFor(1);
		expect("nativeAvailability(true, preroll)");
		assertTrue(AdColony.isResumed());
		// The activity's pause and resume reach AdColony, switching isResumed off and back on.
		ads.pause();
		assertFalse(AdColony.isResumed());
		ads.resume();
		assertTrue(AdColony.isResumed());
		AdcolonyManager.Java_triggerVideo("preroll");
		// A triggered video finishes exactly 500 ms later.
		idleFor(499);
		expect();
		idleFor(1);
		expect("nativeFinishVideo()");
		// Reflection reads the activity's m_AdcolonyManager to deliver a reward directly; only its
		// amount, 5, reaches the game.
		AdcolonyManager manager = ReflectionHelpers.getField(ads.get(), "m_AdcolonyManager");
		manager.onAdColonyV4VCReward(new AdColonyV4VCReward(true, "coins", 5));
		expect("nativeReceiveReward(5)");
	}

	@Test
	public void chartboostCachesShowsAndRewards() {
		ChartBoostManager.Java_connectChartBoost("app", "signature");
		idleFor(499);
		expect();
		idleFor(1);
		expect("nativeReadyRewardedVideoAds(true)");
		ChartBoostManager.Java_showRewardedVideo();
		idle();
		// Showing finishes at once and reports the next video ready at once; completion follows
		// exactly 300 ms later.
		expect("nativeFinishRewardedVideoAds(true)", "nativeReadyRewardedVideoAds(true)");
		idleFor(299);
		expect();
		idleFor(1);
		expect("nativeCompleteRewardedVideoAds(true)");
		ChartBoostManager.Java_loadRewardedVideo();
		idle();
		expect("nativeReadyRewardedVideoAds(true)");
	}
}
