/* Stand-in for the Facebook SDK 3.x class com.facebook.Response. */
package com.facebook;

public class Response {
}
