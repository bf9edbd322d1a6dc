/* Stand-in for the Play licensing library's LicenseChecker: the server always refuses, whatever the key. */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {}

	public void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.dontAllow(ServerManagedPolicy.NOT_LICENSED);
			}
		});
	}

	public void onDestroy() {}
}
