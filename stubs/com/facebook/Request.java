/* Stand-in for the Facebook SDK 3.x class com.facebook.Request: requests are recorded on their
   session and answered through the main Looper; "me" is the Facebook account on the device. */
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public String getGraphPath() {
		return graphPath;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public static void executeBatchAsync(Request... requests) {
		Handler main = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			request.session.requests.add(request);
			// Each request is only added to its session's list and answered with an empty
			// Response; unlike the real SDK, nothing goes to the Graph API.
			main.post(new Runnable() {
				public void run() {
					request.callback.onCompleted(new Response());
				}
			});
		}
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		final Response response = new Response();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// The user comes from the device's Facebook account, not from a Graph API call.
				Account account = session.isOpened() ? Session.facebookAccount(session.context) : null;
				callback.onCompleted(account == null ? null : user(AccountManager.get(session.context), account), response);
			}
		});
	}

	private static GraphUser user(AccountManager accounts, final Account account) {
		final String id = accounts.getUserData(account, "id");
		final String email = accounts.getUserData(account, "email");
		return new GraphUser() {
			public String getId() {
				return id;
			}

			public String getName() {
				return account.name;
			}

			public Object getProperty(String propertyName) {
				return "email".equals(propertyName) ? email : null;
			}
		};
	}
}
