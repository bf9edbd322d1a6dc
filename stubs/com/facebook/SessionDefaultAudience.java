/* Stand-in for the Facebook SDK 3.x class com.facebook.SessionDefaultAudience. */
package com.facebook;

public enum SessionDefaultAudience {
	NONE, ONLY_ME, FRIENDS, EVERYONE
}
