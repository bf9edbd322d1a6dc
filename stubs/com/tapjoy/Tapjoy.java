/* Stand-in for the Tapjoy SDK's Tapjoy class: connects at once and keeps one "Points" currency
 * per user id in memory. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class Tapjoy {
	static final String CURRENCY = "Points";
	private static final String NOT_CONNECTED = "Tapjoy not connected";
	/**
	 * Balances live only in this process and start at zero each launch, unlike real Tapjoy
	 * balances, which its server keeps.
	 */
	private static final Map<String, Integer> BALANCES = new HashMap<>();

	private static boolean connected;
	private static String userId = "";
	static TJEarnedCurrencyListener earnedCurrencyListener;
	static TJViewListener viewListener;
	static TJVideoListener videoListener;

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/**
	 * Ignores the context and SDK key and always succeeds; the real connect reaches Tapjoy's
	 * servers and can report onConnectFailure.
	 */
	public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
		Object id = flags == null ? null : flags.get("TJC_OPTION_USER_ID");
		userId = id == null ? "" : id.toString();
		connected = true;
		post(() -> listener.onConnectSuccess());
	}

	public static void onActivityStart(Activity activity) {}

	public static void onActivityStop(Activity activity) {}

	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
		earnedCurrencyListener = listener;
	}

	public static void setTapjoyViewListener(TJViewListener listener) {
		viewListener = listener;
	}

	public static void setVideoListener(TJVideoListener listener) {
		videoListener = listener;
	}

	private static int balance() {
		return BALANCES.getOrDefault(userId, 0);
	}

	public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
		if (!connected) {
			post(() -> listener.onGetCurrencyBalanceResponseFailure(NOT_CONNECTED));
			return;
		}
		int balance = balance();
		post(() -> listener.onGetCurrencyBalanceResponse(CURRENCY, balance));
	}

	public static void awardCurrency(int amount, TJAwardCurrencyListener listener) {
		if (!connected) {
			post(() -> listener.onAwardCurrencyResponseFailure(NOT_CONNECTED));
			return;
		}
		int balance = balance() + amount;
		BALANCES.put(userId, balance);
		post(() -> listener.onAwardCurrencyResponse(CURRENCY, balance));
	}

	public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
		if (!connected) {
			post(() -> listener.onSpendCurrencyResponseFailure(NOT_CONNECTED));
			return;
		}
		if (balance() < amount) {
			post(() -> listener.onSpendCurrencyResponseFailure("Balance too low"));
			return;
		}
		int balance = balance() - amount;
		BALANCES.put(userId, balance);
		post(() -> listener.onSpendCurrencyResponse(CURRENCY, balance));
	}
}
