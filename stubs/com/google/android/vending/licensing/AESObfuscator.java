/* Stand-in for the Play licensing library's AESObfuscator: it only keeps its arguments. */
package com.google.android.vending.licensing;

public class AESObfuscator {
	private final byte[] salt;
	private final String applicationId;
	private final String deviceId;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		this.salt = salt;
		this.applicationId = applicationId;
		this.deviceId = deviceId;
	}
}
