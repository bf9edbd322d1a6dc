/* Stand-in for the Tapjoy SDK's TJVideoListener. */
package com.tapjoy;

public interface TJVideoListener {
	void onVideoStart();

	void onVideoError(int statusCode);

	void onVideoComplete();
}
