/* Stand-in for the Facebook SDK 3.x class com.facebook.SessionLoginBehavior. */
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK, SSO_ONLY, SUPPRESS_SSO
}
