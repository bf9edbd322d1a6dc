package com.evsaro.power2048;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;

import com.evsaro.interaction.commonTelrerioActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the game's device helpers: alarms and notifications, share and mail
 * intents, URLs, toasts, vibration, orientation, network and device information, and volume keys.
 * Each test calls a commonTelrerioActivity static and then inspects the shadow of the matching
 * Android service, or the intents the activity started. chosen unwraps the chooser intent that the
 * share and mail calls are expected to start, so tests can check the inner intent's type and
 * extras.
 */
public class DeviceTest extends GameTest {
	/**
	 * Takes the next started intent, requires it to be a chooser, and returns the intent it wraps.
	 * If nothing was started, the getAction call throws a NullPointerException.
	 */
	Intent chosen(power2048 game) {
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void alarmsNotifyAndClear() {
		launch(null);
		// now is read before scheduling so the trigger time can be checked: a 60 second delay
		// should give now plus 60000 ms, within 1000 ms.
		long now = SystemClock.elapsedRealtime();
		commonTelrerioActivity.setAlarm("Daily", "Come back", 60, 2);
		// The same title and text with another delay adds a second alarm rather than replacing the
		// first, so two are scheduled.
		commonTelrerioActivity.setAlarm("Daily", "Come back", 120, 2);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		assertEquals(now + 60000, first.triggerAtTime, 1000);

		// Firing the alarm is expected to show a toast of title and text, and to post one
		// notification with number 2, auto cancel set, and a content intent that opens power2048.
		alarms.fireAlarm(first);
		idle();
		assertEquals("Daily: Come back", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Daily", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(2, shown.number);
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(power2048.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// clearAllAlarm removes shown notifications. clearAlarm with the 60 second values cancels
		// only that alarm, leaving the 120 second one.
		commonTelrerioActivity.clearAllAlarm();
		assertEquals(0, shadowOf(nm).size());
		commonTelrerioActivity.clearAlarm("Daily", "Come back", 60, 2);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(now + 120000, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
	}

	@Test
	public void shareCopiesTheImageAndOffersIt() throws Exception {
		power2048 game = launch(null).get();
		// A three-byte file in app storage is shared. The call is expected to copy its bytes to
		// attach.jpg on external storage and attach that file's URI.
		File image = new File(app.getFilesDir(), "shot.jpg");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		commonTelrerioActivity.openShareLink("2048!", "My score", image.getPath(), true);
		File attach = new File(Environment.getExternalStorageDirectory(), "attach.jpg");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(attach.toPath()));
		Intent send = chosen(game);
		assertEquals("image/*", send.getType());
		assertEquals("2048!", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("My score", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(attach), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// With false the share carries no image, so the inner intent is plain text.
		commonTelrerioActivity.openShareLink("2048!", "My score", image.getPath(), false);
		assertEquals("text/plain", chosen(game).getType());
	}

	@Test
	public void feedbackMail() {
		power2048 game = launch(null).get();
		// The attachment path is expected to become a file URI; an empty path attaches nothing.
		commonTelrerioActivity.openFeedbackMail("help@evsaro.com", "Hi", "Body", "/sdcard/log.txt");
		Intent mail = chosen(game);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "help@evsaro.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///sdcard/log.txt"), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		commonTelrerioActivity.openFeedbackMail("help@evsaro.com", "Hi", "Body", "");
		assertFalse(chosen(game).hasExtra(Intent.EXTRA_STREAM));

		// With checkActivities(true), starting an intent that no activity handles throws, and the
		// mail call is expected to handle that by showing this toast.
		shadowOf(app).checkActivities(true);
		commonTelrerioActivity.openFeedbackMail("help@evsaro.com", "Hi", "Body", "");
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void packageUrlToastVibrationAndOrientation() {
		power2048 game = launch(null).get();
		commonTelrerioActivity.openPackageURL("market://details?id=com.evsaro.power2048");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.evsaro.power2048", view.getDataString());
		// Empty and null URLs must start nothing.
		commonTelrerioActivity.openPackageURL("");
		commonTelrerioActivity.openPackageURL(null);
		assertNull(shadowOf(game).getNextStartedActivity());

		commonTelrerioActivity.showToastMsg("Saved");
		idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		commonTelrerioActivity.playVibration();
		// A vibration of 500 ms is expected.
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// T selects portrait; F selects sensor landscape.
		commonTelrerioActivity.sendOrientationPortrait("T");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		commonTelrerioActivity.sendOrientationPortrait("F");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
	}

	@Test
	public void deviceInformation() {
		launch(null);
		// Robolectric reports an active network by default; clearing it makes the check false.
		assertTrue(commonTelrerioActivity.isNetworkAvailable());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(commonTelrerioActivity.isNetworkAvailable());

		shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
		// Colons are expected to be stripped from the MAC address.
		assertEquals("aabbccddeeff", commonTelrerioActivity.getMacAddress());

		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
		assertEquals("android-7", commonTelrerioActivity.getAndroidId());
		// The UUID's high 64 bits are expected to equal the Android id's hashCode; the int is
		// widened, with its sign, to long for the comparison.
		assertEquals("android-7".hashCode(), UUID.fromString(commonTelrerioActivity.GetDevicesUUID()).getMostSignificantBits());

		// The version name the test expects from the app's package info.
		assertEquals("1.0", commonTelrerioActivity.getVersionString());
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		// A package with only its name set is enough for isAppInstalled to find it; an unknown
		// name gives false.
		shadowOf(app.getPackageManager()).installPackage(store);
		assertTrue(commonTelrerioActivity.isAppInstalled("com.android.vending"));
		assertFalse(commonTelrerioActivity.isAppInstalled("com.example.missing"));
	}

	@Test
	public void volumeKeysAdjustMusic() {
		power2048 game = launch(null).get();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The music stream starts at 5, so one up and then two downs land on 6 and then 4.
		// onKeyDown returns true for a handled volume key and false for other keys such as A.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}
}
