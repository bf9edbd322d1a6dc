/* Stand-in for the Facebook SDK 3.x class com.facebook.widget.WebDialog: the requests dialog,
   where a test plays the user with send() or cancel(). */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog extends Dialog {
	private final Bundle params;
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, Bundle params, OnCompleteListener listener) {
		super(context);
		this.params = params;
		this.listener = listener;
		// Shows only the message text in a TextView; the real dialog loads the Facebook requests
		// page in a web view.
		TextView message = new TextView(context);
		message.setText(params.getString("message"));
		setContentView(message);
	}

	public Bundle getParams() {
		return params;
	}

	public void send() {
		ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			listener.onComplete(null, new FacebookException("Network Error"));
			return;
		}
		Bundle values = new Bundle();
		// The request id is a random UUID made locally, and nothing is sent to Facebook, unlike
		// the real dialog.
		values.putString("request", UUID.randomUUID().toString());
		String to = params.getString("to");
		if (to != null && !to.isEmpty()) {
			String[] friends = to.split(",");
			for (int i = 0; i < friends.length; i++) {
				values.putString("to[" + i + "]", friends[i]);
			}
		}
		listener.onComplete(values, null);
		dismiss();
	}

	@Override
	public void cancel() {
		listener.onComplete(null, new FacebookOperationCanceledException("User canceled request"));
		dismiss();
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = params;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}
