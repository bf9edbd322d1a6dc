/* Stand-in for the Facebook SDK 3.x class com.facebook.HttpMethod. */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
