/*
 * Value object for one notification, read by HeadsUpManager. The nested Builder sets title, text,
 * defaults, icon, content intent and auto-cancel. The custom view and activateStatusBar are set on
 * the built object itself.
 */
package com.norsatra.delivery.headsup;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

/**
 * A notification for HeadsUpManager: the status bar part, plus an optional custom view that is
 * also shown floating at the top of the screen unless activateStatusBar is set.
 */
public class HeadsUp {
	private String contentTitle;
	private String contentText;
	private int defaults;
	private int smallIcon;
	private PendingIntent contentIntent;
	private boolean autoCancel;
	private View customView;
	private boolean activateStatusBar;

	/**
	 * Private, so instances come only from Builder.
	 */
	private HeadsUp() {
	}

	public void setCustomView(View customView) {
		this.customView = customView;
	}

	public void setActivateStatusBar(boolean activateStatusBar) {
		this.activateStatusBar = activateStatusBar;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public String getContentText() {
		return contentText;
	}

	public int getDefaults() {
		return defaults;
	}

	public int getSmallIcon() {
		return smallIcon;
	}

	public PendingIntent getContentIntent() {
		return contentIntent;
	}

	public boolean isAutoCancel() {
		return autoCancel;
	}

	public View getCustomView() {
		return customView;
	}

	public boolean isActivateStatusBar() {
		return activateStatusBar;
	}

	public static class Builder {
		private HeadsUp headsUp;

		/**
		 * The context is not used. Each Builder wraps one HeadsUp, and its setters write straight
		 * into it.
		 */
		public Builder(Context context) {
			headsUp = new HeadsUp();
		}

		public Builder setContentTitle(String title) {
			headsUp.contentTitle = title;
			return this;
		}

		public Builder setContentText(String text) {
			headsUp.contentText = text;
			return this;
		}

		public Builder setDefaults(int defaults) {
			headsUp.defaults = defaults;
			return this;
		}

		public Builder setSmallIcon(int icon) {
			headsUp.smallIcon = icon;
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			headsUp.contentIntent = intent;
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			headsUp.autoCancel = autoCancel;
			return this;
		}

		/**
		 * Returns the same instance each time, so a later Builder call changes a HeadsUp already
		 * handed out.
		 */
		public HeadsUp buildHeadUp() {
			return headsUp;
		}
	}
}
