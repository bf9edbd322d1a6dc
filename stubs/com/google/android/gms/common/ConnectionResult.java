/*
 * Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient failed to connect, and its
 * resolution when the user can fix it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;
	private final GoogleApiClient mResolvingClient;

	public ConnectionResult(int errorCode, GoogleApiClient resolvingClient) {
		mErrorCode = errorCode;
		mResolvingClient = resolvingClient;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean hasResolution() {
		return mResolvingClient != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (mResolvingClient == null)
			throw new IntentSender.SendIntentException("no resolution");
		mResolvingClient.startResolution(activity, requestCode);
	}
}
