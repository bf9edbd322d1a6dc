/*
 * Robolectric tests of the game's launch: a wake lock is held until the activity pauses, and the
 * native side first gets its context and then the expansion-file path. An opening link reaches the
 * game only after the looper's clock moves on. A link with no parameters becomes a placeholder. A
 * target_url saved in the custom_url preferences takes the link's place and is then deleted.
 */
package com.evsaro.power2048;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameTest {
	@Test
	public void launcherStartsTheGame() {
		// With no link passed, calls must hold exactly the two start-up native calls checked
		// below.
		ActivityController<power2048> controller = launch(null);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		String obb = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/com.evsaro.power2048/main.1.com.evsaro.power2048.obb";
		assertEquals("[nativeSetContext(power2048), nativeApkExpansionFilePath(" + obb + ")]", calls.toString());
		assertNull(controller.get().getGameHelper().getApiClient());

		controller.pause();
		assertFalse(lock.isHeld());
	}

	@Test
	public void openingLinkIsHandedToTheGameAfterItsDelay() {
		launch("power2048://open?stage=3");
		idle();
		// After idle() only the two start-up calls are there, so the link's open call is still
		// waiting on a delay.
		assertEquals(calls.toString(), 2, calls.size());
		idleFor(500);
		assertEquals("nativeOpenUrl(stage=3)", calls.get(2));
	}

	@Test
	public void linkWithoutParametersIsEmpty() {
		launch("power2048://open");
		idleFor(500);
		// A link with no query reaches the game as the placeholder EVSARO=empty rather than as an
		// empty string.
		assertEquals("nativeOpenUrl(EVSARO=empty)", calls.get(2));
	}

	@Test
	public void savedTargetUrlWinsAndIsRemoved() {
		// commit() writes synchronously, so the saved target is stored before the activity
		// launches and can override the link's stage=3.
		app.getSharedPreferences("custom_url", Context.MODE_PRIVATE).edit().putString("target_url", "stage=7").commit();
		launch("power2048://open?stage=3");
		idleFor(500);
		assertEquals("nativeOpenUrl(stage=7)", calls.get(2));
		assertFalse(app.getSharedPreferences("custom_url", Context.MODE_PRIVATE).contains("target_url"));
	}
}
