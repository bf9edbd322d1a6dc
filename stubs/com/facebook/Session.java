/* Stand-in for the Facebook SDK 3.x class com.facebook.Session: login state, token cache
   (SharedPreferences "com.facebook.sdk") and a login that succeeds when the device has a Facebook account. */
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.SessionTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	static final String ACCOUNT_TYPE = "com.facebook.auth.login";

	private static Session activeSession;

	final Context context;
	private final String applicationId;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	final List<Request> requests = new ArrayList<Request>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private List<String> permissions = new ArrayList<String>();
	private List<String> pendingPermissions;
	private boolean pendingOpen;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private Session(Context context, String applicationId) {
		this.context = context;
		this.applicationId = applicationId;
		SharedPreferences cache = tokenCache();
		accessToken = cache.getString("token", null);
		if (accessToken != null) {
			String saved = cache.getString("permissions", "");
			if (!saved.isEmpty()) {
				permissions.addAll(Arrays.asList(saved.split(",")));
			}
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
		SessionTracker.activeSessionSet(session);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public String getApplicationId() {
		return applicationId;
	}

	public List<Request> getRequests() {
		return Collections.unmodifiableList(requests);
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * With a cached token this stub opens with no check of that token; otherwise it starts the
	 * activity action com.facebook.LoginActivity instead of the real SDK's login screen.
	 */
	public void openForRead(OpenRequest request) {
		boolean tokenLoaded = state == SessionState.CREATED_TOKEN_LOADED;
		tell(SessionState.OPENING, null);
		if (tokenLoaded) {
			tell(SessionState.OPENED, null);
		} else {
			startLogin(request.activity, request.permissions, true);
		}
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		startLogin(request.activity, request.permissions, false);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || pendingPermissions == null) {
			return false;
		}
		List<String> asked = pendingPermissions;
		pendingPermissions = null;
		if (resultCode == Activity.RESULT_OK && facebookAccount(context) != null) {
			if (pendingOpen) {
				// The token is a random UUID made here, not one issued by Facebook as in the real
				// SDK, and login succeeds only when the device has an account of type
				// com.facebook.auth.login.
				accessToken = UUID.randomUUID().toString();
				permissions = new ArrayList<String>(asked);
			} else {
				permissions.removeAll(asked);
				permissions.addAll(asked);
			}
			tokenCache().edit().putString("token", accessToken).putString("permissions", String.join(",", permissions)).commit();
			tell(pendingOpen ? SessionState.OPENED : SessionState.OPENED_TOKEN_UPDATED, null);
		} else if (pendingOpen) {
			tell(SessionState.CLOSED_LOGIN_FAILED, resultCode == Activity.RESULT_OK
					? new FacebookException("Log in attempt failed") : new FacebookOperationCanceledException("Log in attempt canceled"));
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		tokenCache().edit().clear().commit();
		accessToken = null;
		permissions = new ArrayList<String>();
		if (!state.isClosed()) {
			tell(SessionState.CLOSED, null);
		}
	}

	static Account facebookAccount(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		return accounts.length == 0 ? null : accounts[0];
	}

	private SharedPreferences tokenCache() {
		return context.getSharedPreferences("com.facebook.sdk", Context.MODE_PRIVATE);
	}

	private void startLogin(Activity activity, List<String> asked, boolean open) {
		pendingPermissions = new ArrayList<String>(asked);
		pendingOpen = open;
		Intent intent = new Intent("com.facebook.LoginActivity");
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(asked));
		activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	private void tell(final SessionState newState, final Exception exception) {
		state = newState;
		final List<StatusCallback> told = new ArrayList<StatusCallback>(callbacks);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (StatusCallback callback : told) {
					callback.call(Session.this, newState, exception);
				}
			}
		});
	}

	public static class Builder {
		private final Context context;
		private String applicationId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(context.getApplicationContext(), applicationId);
		}
	}

	static class AuthorizationRequest {
		final Activity activity;
		List<String> permissions = new ArrayList<String>();

		AuthorizationRequest(Activity activity) {
			this.activity = activity;
		}
	}

	public static class OpenRequest extends AuthorizationRequest {
		public OpenRequest(Activity activity) {
			super(activity);
		}

		/**
		 * Ignored in this stub; in the real SDK it sets the default audience for what the app
		 * publishes.
		 */
		public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		/**
		 * Ignored in this stub; in the real SDK it chooses between single sign-on and the web
		 * login dialog.
		 */
		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}
	}

	public static class NewPermissionsRequest extends AuthorizationRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			super(activity);
			this.permissions = permissions;
		}
	}
}
