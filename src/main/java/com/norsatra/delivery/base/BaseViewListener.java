/*
 * Callback pair for code that reacts when a view is shown or hidden.
 */
package com.norsatra.delivery.base;

public interface BaseViewListener {
	/** 视图显示*/
	void onShow();
	/** 视图隐藏*/
	void onHide();
}
