/* Stand-in for the Play licensing library's ServerManagedPolicy: it only carries the refusal reason code. */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public static final int NOT_LICENSED = 0x0231;

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {}
}
