/* Stand-in for the Facebook SDK 3.x class com.facebook.Response. */
package com.facebook;

public class Response {
	private final Request request;

	public Response(Request request) {
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}
}
