// Stand-in for Tencent XG push's XGPushTextMessage (not served by any registry): a pass-through message.
package com.tencent.android.tpush;

/**
 * No title or content, unlike XG's.
 */
public class XGPushTextMessage {

	private final String customContent;

	XGPushTextMessage(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
