/*
 * Stand-in for Google Play services' GoogleApiClient with the Play Games API. It signs in with a Google
 * account on the device: it knows none until one is put there, and an account signs in only after the
 * user went through the resolution of a failed connection. Scores and achievements stay in this client.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context mContext;
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
			mContext = context;
			mCallbacks = callbacks;
			mListener = listener;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context mContext;
	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mConnected = false;
	private boolean mConnecting = false;
	private boolean mResolutionStarted = false;
	private String mAccountName = null;
	private final Map<String, Long> mScores = new HashMap<String, Long>();
	private final Map<String, Integer> mSteps = new HashMap<String, Integer>();
	private final Set<String> mUnlocked = new HashSet<String>();

	private GoogleApiClient(Builder builder) {
		mContext = builder.mContext;
		mCallbacks = builder.mCallbacks;
		mListener = builder.mListener;
	}

	public void connect() {
		if (mConnected || mConnecting)
			return;
		mConnecting = true;
		mHandler.post(new Runnable() {
			public void run() {
				mConnecting = false;
				Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
				if (mAccountName == null && mResolutionStarted && accounts.length > 0)
					mAccountName = accounts[0].name;
				mResolutionStarted = false;
				if (mAccountName != null) {
					mConnected = true;
					mCallbacks.onConnected(null);
				} else {
					mListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
							accounts.length > 0 ? GoogleApiClient.this : null));
				}
			}
		});
	}

	public void disconnect() {
		mConnected = false;
		mResolutionStarted = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	/** The resolution of a failed connection: the user picks the Google account to sign in with. */
	public void startResolution(Activity activity, int requestCode) {
		mResolutionStarted = true;
		activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
				new String[] { "com.google" }, null, null, null, null), requestCode);
	}

	public void signOut() {
		mAccountName = null;
	}

	public String getAccountName() {
		return mAccountName;
	}

	public Map<String, Long> getScores() {
		return mScores;
	}

	public Map<String, Integer> getAchievementSteps() {
		return mSteps;
	}

	public Set<String> getUnlockedAchievements() {
		return mUnlocked;
	}
}
