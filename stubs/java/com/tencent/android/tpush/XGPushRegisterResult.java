// Stand-in for Tencent XG push's XGPushRegisterResult (not served by any registry): the device token.
package com.tencent.android.tpush;

/**
 * Token only, unlike XG's class.
 */
public class XGPushRegisterResult {

	private final String token;

	XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult[token=" + token + "]";
	}
}
