/*
 * Robolectric tests of the in-app purchase flow, from a game call that starts BillingActivity to
 * the native callbacks recorded by GameTest. Before each test the static product list is cleared,
 * the game is launched, the KEYS public key is registered, and two products are added: gem as
 * consumable and noads as not. bindStore makes the billing bind intent resolve to an
 * InAppBillingService object. own and buy put purchases into that object signed with KEYS, or with
 * OTHER_KEYS so that verification fails. Tests then read the last entry of calls and whether the
 * store still owns a product.
 */
package com.evsaro.power2048;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.evsaro.interaction.BillingActivity;
import com.evsaro.interaction.commonTelrerioActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends GameTest {
	/**
	 * Two separate key pairs: a purchase signed with OTHER_KEYS does not match the public key set
	 * in startGame.
	 */
	static final KeyPair KEYS = keys(), OTHER_KEYS = keys();
	InAppBillingService store;

	/**
	 * Makes a 1024-bit RSA key pair. Any exception becomes an AssertionError, so a failure in the
	 * static initialiser fails the class.
	 */
	static KeyPair keys() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Purchase JSON for one product; for gem it holds the order id GPA.1-gem, which the success
	 * callbacks echo back.
	 */
	static String data(String sku) {
		return "{\"orderId\":\"GPA.1-" + sku + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok-" + sku + "\"}";
	}

	/**
	 * Signs the purchase JSON with SHA1withRSA and encodes it in Base64 without line breaks, the
	 * same encoding startGame uses for the public key.
	 */
	static String sign(String data, PrivateKey key) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(data.getBytes());
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	@Before
	public void startGame() {
		// mArrayListIAP is static, so products added by an earlier test are removed before this
		// test adds its own.
		BillingActivity.mArrayListIAP.clear();
		launch(null);
		commonTelrerioActivity.setBillingKey(Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP));
		commonTelrerioActivity.addIAPInfo("gem", true);
		commonTelrerioActivity.addIAPInfo("noads", false);
	}

	// the Play store on the device, as the test's own call binds it
	void bindStore() {
		store = new InAppBillingService(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		// Registering the service and an intent filter for the bind action lets the package
		// manager resolve the intent; the last line hands store back as the bound service.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(bind.getAction()));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, store);
	}

	void own(String sku) throws Exception {
		store.addPurchase(sku, data(sku), sign(data(sku), KEYS.getPrivate()));
	}

	/**
	 * Idles so the buy or restore call can start BillingActivity, builds that activity from the
	 * recorded intent, and idles again so its setup and callbacks finish.
	 */
	BillingActivity startBilling() {
		idle();
		Intent started = shadowOf(commonTelrerioActivity.mainActivity).getNextStartedActivity();
		BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, started).setup().get();
		idle();
		return billing;
	}

	// the store's buy screen: the user pays for the sku and Play returns the signed purchase
	BillingActivity buy(String asked, String sku, PrivateKey key) throws Exception {
		commonTelrerioActivity.buyPurchaseIAP(asked);
		BillingActivity billing = startBilling();
		// The activity is expected to open the buy screen with request code 10001, and the result
		// below is sent back with the same code.
		assertEquals(10001, shadowOf(billing).getLastIntentSenderRequest().requestCode);
		own(sku);
		Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data(sku))
				.putExtra("INAPP_DATA_SIGNATURE", sign(data(sku), key));
		// Replays the store's answer: response code 0 with the signed purchase data.
		shadowOf(billing).callOnActivityResult(10001, Activity.RESULT_OK, result);
		idle();
		return billing;
	}

	@Test
	public void buyWithoutBillingServiceFails() {
		commonTelrerioActivity.buyPurchaseIAP("gem");
		idle();
		Intent started = shadowOf(commonTelrerioActivity.mainActivity).getNextStartedActivity();
		assertEquals("gem", started.getStringExtra("sku_name"));
		// This test calls only create(), not setup(), so the progress bar can be checked before
		// the looper runs; with no store bound, the purchase then fails with an empty sku and
		// order id.
		BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, started).create().get();
		assertEquals(View.VISIBLE, billing.findViewById(com.evsaro.interaction.R.id.progressBar1).getVisibility());
		idle();
		assertEquals("nativeIAPComplete(, , false)", calls.get(calls.size() - 1));
		assertTrue(billing.isFinishing());
	}

	@Test
	public void consumableIsVerifiedAndConsumed() throws Exception {
		bindStore();
		BillingActivity billing = buy("gem", "gem", KEYS.getPrivate());
		assertEquals("nativeIAPComplete(gem, GPA.1-gem, true)", calls.get(calls.size() - 1));
		assertFalse(store.owns("gem"));
		assertTrue(billing.isFinishing());
	}

	@Test
	public void nonConsumableStaysOwned() throws Exception {
		bindStore();
		buy("noads", "noads", KEYS.getPrivate());
		assertEquals("nativeIAPComplete(noads, GPA.1-noads, true)", calls.get(calls.size() - 1));
		assertTrue(store.owns("noads"));
	}

	@Test
	public void purchaseThatDoesNotVerifyOrIsAnotherSkuFails() throws Exception {
		bindStore();
		// The first purchase is signed with the wrong key; the second returns gem when noads was
		// asked. Both must fail.
		buy("gem", "gem", OTHER_KEYS.getPrivate());
		assertEquals("nativeIAPComplete(, , false)", calls.get(calls.size() - 1));
		buy("noads", "gem", KEYS.getPrivate());
		assertEquals("nativeIAPComplete(, , false)", calls.get(calls.size() - 1));
	}

	@Test
	public void alreadyOwnedAndCancelled() throws Exception {
		bindStore();
		own("noads");
		commonTelrerioActivity.buyPurchaseIAP("noads");
		startBilling();
		// Buying noads while the store already owns it is reported as already owned, with an empty
		// order id.
		assertEquals("nativeIAPAlready(noads, )", calls.get(calls.size() - 1));

		commonTelrerioActivity.buyPurchaseIAP("gem");
		BillingActivity billing = startBilling();
		// A cancelled result with no data must report the cancel and finish the activity.
		shadowOf(billing).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertEquals("nativeIAPCancel()", calls.get(calls.size() - 1));
		assertTrue(billing.isFinishing());
	}

	@Test
	public void restoreGivesOwnedItemsAndConsumesLeftovers() throws Exception {
		bindStore();
		own("gem");
		own("noads");
		commonTelrerioActivity.restorePurchaseIAP();
		BillingActivity billing = startBilling();
		// The first two recorded entries are skipped. Restore reports the owned noads and then
		// success, and the owned consumable gem is completed and consumed.
		assertEquals("[nativeIAPRestoreItem(noads), nativeIAPRestored(true), nativeIAPComplete(gem, GPA.1-gem, true)]",
				calls.subList(2, calls.size()).toString());
		assertFalse(store.owns("gem"));
		assertTrue(billing.isFinishing());
	}

	@Test
	public void restoreWithNothingVerifiedOwned() throws Exception {
		bindStore();
		// Signed with OTHER_KEYS, this purchase fails verification, so restore has nothing to give
		// and reports false.
		store.addPurchase("noads", data("noads"), sign(data("noads"), OTHER_KEYS.getPrivate()));
		commonTelrerioActivity.restorePurchaseIAP();
		assertTrue(startBilling().isFinishing());
		assertEquals("nativeIAPRestored(false)", calls.get(calls.size() - 1));
	}

	@Test
	public void licenceCheckIsRefused() {
		// The licence key is stored in the static field at once; the refusal arrives only after
		// idling.
		commonTelrerioActivity.checkAppLicensing("licence-key");
		assertEquals("licence-key", BillingActivity.mBase64EncodedPublicKey);
		idle();
		assertEquals("nativeCheckAppLicensingComplete(false)", calls.get(calls.size() - 1));
	}
}
