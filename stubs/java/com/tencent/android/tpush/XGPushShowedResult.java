// Stand-in for Tencent XG push's XGPushShowedResult (not served by any registry): a notification the
// push service showed.
package com.tencent.android.tpush;

/**
 * No getters, unlike XG's class.
 */
public class XGPushShowedResult {

	private final String title;
	private final String content;

	XGPushShowedResult(String title, String content) {
		this.title = title;
		this.content = content;
	}

	@Override
	public String toString() {
		return "XGPushShowedResult[title=" + title + ", content=" + content + "]";
	}
}
