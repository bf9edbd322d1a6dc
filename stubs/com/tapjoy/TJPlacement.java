/* Stand-in for the Tapjoy SDK's TJPlacement: every request fills, and shown content closes at once. */
package com.tapjoy;

import android.content.Context;

/**
 * Unlike the SDK, the context is ignored, no network request or view is made, and onRequestFailure
 * is never called.
 */
public class TJPlacement {
	private static final int VIEW_TYPE = 0;

	private final String name;
	private final TJPlacementListener listener;
	private boolean contentReady;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public String getName() {
		return name;
	}

	public void requestContent() {
		Tapjoy.post(() -> {
			contentReady = true;
			listener.onRequestSuccess(this);
			listener.onContentReady(this);
		});
	}

	public boolean isContentAvailable() {
		return contentReady;
	}

	public boolean isContentReady() {
		return contentReady;
	}

	public void showContent() {
		if (!contentReady) {
			return;
		}
		contentReady = false;
		Tapjoy.post(() -> {
			TJViewListener view = Tapjoy.viewListener;
			TJVideoListener video = Tapjoy.videoListener;
			if (view != null) {
				view.onViewWillOpen(VIEW_TYPE);
				view.onViewDidOpen(VIEW_TYPE);
			}
			listener.onContentShow(this);
			if (video != null) {
				video.onVideoStart();
				video.onVideoComplete();
			}
			if (view != null) {
				view.onViewWillClose(VIEW_TYPE);
				view.onViewDidClose(VIEW_TYPE);
			}
			listener.onContentDismiss(this);
		});
	}
}
