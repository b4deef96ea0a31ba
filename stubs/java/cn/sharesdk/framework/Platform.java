// Stand-in for ShareSDK's Platform (not served by any registry): one social platform; share() hands the
// params to the ShareSDK stand-in and answers the listener from a worker thread, as the SDK does.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.concurrent.CancellationException;

public class Platform {

	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private ShareParams params;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ShareParams getShareParams() {
		return params;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * No request goes out: the outcome is the answer ShareSDK holds for this platform's name, and
	 * onComplete always gets an empty map, unlike the SDK, which sends the share to the platform.
	 */
	public void share(ShareParams sp) {
		params = sp;
		final Throwable answer = ShareSDK.take(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (answer == null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else if (answer instanceof CancellationException) {
					listener.onCancel(Platform.this, ACTION_SHARE);
				} else {
					listener.onError(Platform.this, ACTION_SHARE, answer);
				}
			}
		}).start();
	}

	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		private String text(String key) {
			return (String) values.get(key);
		}

		public void setShareType(int type) {
			values.put("shareType", type);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public String getTitle() {
			return text("title");
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public String getText() {
			return text("text");
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public String getUrl() {
			return text("url");
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public String getImageUrl() {
			return text("imageUrl");
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public String getImagePath() {
			return text("imagePath");
		}

		public void setComment(String comment) {
			values.put("comment", comment);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setAddress(String address) {
			values.put("address", address);
		}
	}
}
