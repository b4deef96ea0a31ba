// Stand-in for Tencent XG push's XGPushClickedResult (not served by any registry): a push-service
// notification the user opened or cleared.
package com.tencent.android.tpush;

/**
 * No title or content getters, unlike XG's class.
 */
public class XGPushClickedResult {

	public static final int NOTIFACTION_CLICKED_TYPE = 0;
	public static final int NOTIFACTION_DELETED_TYPE = 2;

	private final int actionType;
	private final String customContent;

	XGPushClickedResult(int actionType, String customContent) {
		this.actionType = actionType;
		this.customContent = customContent;
	}

	public int getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult[actionType=" + actionType + ", customContent=" + customContent + "]";
	}
}
