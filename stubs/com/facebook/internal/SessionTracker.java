/* Stand-in for the Facebook SDK 3.x class com.facebook.internal.SessionTracker: passes the state
   changes of one session, or of whichever session is active, to a callback. */
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class SessionTracker {
	private static final List<SessionTracker> followers = new ArrayList<SessionTracker>();

	private final Session.StatusCallback callback;
	private final boolean tracking;
	private Session session;

	public SessionTracker(Context context, Session.StatusCallback callback, Session session, boolean startTracking) {
		this.callback = callback;
		this.tracking = startTracking;
		setSession(session);
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session newSession) {
		followers.remove(this);
		if (newSession == null) {
			followers.add(this);
			newSession = Session.getActiveSession();
		}
		follow(newSession);
	}

	/**
	 * Followers see a new active session only when this is called, whereas the SDK's tracker hears
	 * of it through a local broadcast.
	 */
	public static void activeSessionSet(Session active) {
		for (SessionTracker tracker : followers) {
			tracker.follow(active);
		}
	}

	private void follow(Session newSession) {
		if (session != null && tracking) {
			session.removeCallback(callback);
		}
		session = newSession;
		if (session != null && tracking) {
			session.addCallback(callback);
		}
	}
}
