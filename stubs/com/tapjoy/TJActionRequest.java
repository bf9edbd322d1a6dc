/* Stand-in for the Tapjoy SDK's TJActionRequest. */
package com.tapjoy;

public interface TJActionRequest {}
