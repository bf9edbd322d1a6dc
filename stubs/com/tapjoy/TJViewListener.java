/* Stand-in for the Tapjoy SDK's TJViewListener. */
package com.tapjoy;

public interface TJViewListener {
	void onViewWillOpen(int viewType);

	void onViewWillClose(int viewType);

	void onViewDidOpen(int viewType);

	void onViewDidClose(int viewType);
}
