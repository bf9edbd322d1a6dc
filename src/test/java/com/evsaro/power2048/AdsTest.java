/*
 * Robolectric tests of the game's static ad and analytics calls and their effect on the launched
 * power2048 activity. Each test launches the game through GameTest, calls a commonTelrerioActivity
 * static, then idles the main looper so queued work runs before the asserts. The banner test
 * follows one AdView through show, hide, reshow, pause and resume, removal and activity
 * destruction. The interstitial test reads the private interstitial field by reflection, and the
 * tracker test checks which screen views reach the tracker.
 */
package com.evsaro.power2048;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evsaro.interaction.commonTelrerioActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdsTest extends GameTest {
	@Test
	public void bannerShowsHidesAndGoes() {
		ActivityController<power2048> controller = launch(null);
		power2048 game = controller.get();
		commonTelrerioActivity.showAds("banner-1", "full-1", true);
		// The asserts below expect the banner to be in place only after the main looper has been
		// idled.
		idle();
		AdView banner = game.adView;
		assertEquals("banner-1", banner.getAdUnitId());
		assertTrue(banner.isLoaded());
		assertSame(game.findViewById(android.R.id.content), banner.getParent());
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

		commonTelrerioActivity.hideAds();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
		commonTelrerioActivity.showAdsIfHide();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		controller.pause();
		assertTrue(banner.isPaused());
		controller.resume();
		assertFalse(banner.isPaused());

		// Null ids with false are expected to tear the banner down: the field is cleared, and the
		// view is detached and destroyed.
		commonTelrerioActivity.showAds(null, null, false);
		idle();
		assertNull(game.adView);
		assertNull(banner.getParent());
		assertTrue(banner.isDestroyed());

		// A second banner is made so the test can check that destroying the activity destroys it
		// too.
		commonTelrerioActivity.showAds("banner-1", "full-1", true);
		idle();
		banner = game.adView;
		controller.pause().stop().destroy();
		assertTrue(banner.isDestroyed());
	}

	@Test
	public void interstitialLoadsShowsAndReloads() {
		power2048 game = launch(null).get();
		commonTelrerioActivity.setAdsIds("banner-2", "full-2");
		// The first call returns false, and the interstitial for full-2 exists only after idling;
		// once it exists, the next call returns true.
		assertFalse(commonTelrerioActivity.showFullAds());
		idle();
		InterstitialAd first = ReflectionHelpers.getField(game, "interstitial");
		assertEquals("full-2", first.getAdUnitId());

		assertTrue(commonTelrerioActivity.showFullAds());
		idle();
		// Closing the shown ad must reach native code and put a new interstitial object in place,
		// which can then be shown again.
		assertEquals("nativeFullAdsClosed()", calls.get(calls.size() - 1));
		assertNotSame(first, ReflectionHelpers.getField(game, "interstitial"));
		assertTrue(commonTelrerioActivity.showFullAds());
	}

	@Test
	public void screenViewsGoToTheTrackerOnceItIsSet() {
		power2048 game = launch(null).get();
		// This view is sent before initTracker, so the test expects it to be dropped: only the
		// later Game view becomes a hit.
		commonTelrerioActivity.sendGGTrakerInfo("Menu");
		commonTelrerioActivity.initTracker("UA-1");
		commonTelrerioActivity.sendGGTrakerInfo("Game");
		Tracker tracker = ReflectionHelpers.getField(game, "mTracker");
		assertEquals(1, tracker.getSentHits().size());
		Map<String, String> hit = tracker.getSentHits().get(0);
		assertEquals("UA-1", hit.get("&tid"));
		assertEquals("Game", hit.get("&cd"));
		assertEquals("screenview", hit.get("&t"));
	}
}
