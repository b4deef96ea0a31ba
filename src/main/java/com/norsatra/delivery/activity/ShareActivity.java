/*
 * Base activity that wires six share buttons to ShareSDK platforms and reports each outcome as a
 * toast. A subclass must set a layout holding the six button ids and then call initViews, which
 * tags each button with a platform name, writes the share image to the cache and builds
 * shareParams and shareData. A click is dispatched by its tag to a method that builds fresh
 * ShareParams and registers this activity as the listener. The listener callbacks post a Message
 * through UIHandler to handleMessage, which picks the toast text from what and arg1.
 */
package com.norsatra.delivery.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.fb568.shb.driver.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareActivity extends CommonActivity implements Handler.Callback,
		PlatformActionListener {
	/**
	 * Index order that initViews relies on: 0 Wechat, 1 QQ, 2 SinaWeibo, 3 WechatMoments, 4 QZone,
	 * 5 ShortMessage; the strings are ShareSDK platform names and must match the checks in
	 * clickListener.
	 */
	private final String[] platformNames = { "Wechat", "QQ",
			"SinaWeibo", "WechatMoments", "QZone",
			"ShortMessage", };

	/**
	 * Becomes null when the image could not be written, so image paths passed on may be null.
	 */
	public String imagePath;
	private Platform.ShareParams shareParams;

	private HashMap<String, Object> shareData;

	private final String logoName = "pic_lovely_logo.jpg";

	LinearLayout sinaLayout, wechatShareLayout, momentsLayout, qzoneLayout,
			shortMessageLayout, qqLayout;

	/**
	 * Each tag picks the route in clickListener: momentsLayout gets "WechatMoments" and goes to
	 * shareToWechatMoments, shortMessageLayout (id email_layout) gets "ShortMessage", and
	 * untagged-special ones such as QQ go to shareToPlatform.
	 */
	protected void initViews() {
		wechatShareLayout = (LinearLayout) findViewById(R.id.wechatshare_layout);
		momentsLayout = (LinearLayout) findViewById(R.id.wechfshare_layout);
		qzoneLayout = (LinearLayout) findViewById(R.id.qqsshare_layout);
		qqLayout = (LinearLayout) findViewById(R.id.qqfshare_layout);
		sinaLayout = (LinearLayout) findViewById(R.id.sinashare_layout);
		shortMessageLayout = (LinearLayout) findViewById(R.id.email_layout);

		wechatShareLayout.setOnClickListener(clickListener);
		wechatShareLayout.setTag(platformNames[0]);
		momentsLayout.setOnClickListener(clickListener);
		momentsLayout.setTag(platformNames[3]);
		qzoneLayout.setOnClickListener(clickListener);
		qzoneLayout.setTag(platformNames[4]);
		qqLayout.setOnClickListener(clickListener);
		qqLayout.setTag(platformNames[1]);
		sinaLayout.setOnClickListener(clickListener);
		sinaLayout.setTag(platformNames[2]);
		shortMessageLayout.setOnClickListener(clickListener);
		shortMessageLayout.setTag(platformNames[5]);

		// Order matters: buildShareData copies imagePath and reads shareParams, so both earlier
		// steps must run first.
		prepareLogoFile();
		buildShareParams();
		buildShareData();
	}

	// 分享文本
	private void buildShareParams() {
		shareParams = new Platform.ShareParams();
		// The second setShareType call replaces the first, so the stored share type is 4.
		shareParams.setShareType(1);
		shareParams.setShareType(4);
		shareParams.setTitle(getString(R.string.share_title));
		shareParams.setText(getString(R.string.share_text));
		shareParams.setUrl(getString(R.string.share_url));
		shareParams.setImageUrl(getString(R.string.share_imageurl));
	}

	/**
	 * Writes the share_pic drawable as a quality-100 JPEG to the ShareSDK cache path plus logoName
	 * only when that file is missing; an existing file is reused as is. Any Throwable clears
	 * imagePath.
	 */
	private void prepareLogoFile() {
		try {
			String path = com.mob.tools.utils.R.getCachePath(
					this, null);
			imagePath = path + logoName;
			File file = new File(imagePath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),R.drawable.share_pic);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			imagePath = null;
		}
	}

	// 微信朋友圈
	final void shareToWechatMoments(String plat) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getString(R.string.share_text));
		sp.setImageUrl(shareParams.getImageUrl());
		sp.setImagePath(imagePath);
		sp.setComment(this.getString(R.string.share_mtext));
		sp.setUrl(getString(R.string.share_url));
		sp.setShareType(4);

		Platform platform = ShareSDK.getPlatform(plat);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	// QQ空间
	final void shareToQzone(String plat) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareParams.getTitle());
		sp.setText(shareParams.getText());
		sp.setImageUrl(shareParams.getImageUrl());
		sp.setImagePath(imagePath);
		sp.setUrl(getString(R.string.share_url));
		sp.setShareType(4);
		Platform platform = ShareSDK.getPlatform(plat);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	/**
	 * Used for Wechat, QQ and SinaWeibo; the title URL, site URL and link all reuse the share_url
	 * string held in shareParams.
	 */
	protected void shareToPlatform(String platformName) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareParams.getTitle());
		sp.setTitleUrl(shareParams.getUrl());
		sp.setText(shareParams.getText());
		sp.setImageUrl(shareParams.getImageUrl());
		sp.setSite(shareParams.getTitle());
		sp.setSiteUrl(shareParams.getUrl());
		sp.setUrl(shareParams.getUrl());

		Platform platform = ShareSDK.getPlatform(this, platformName);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	// 分享短文本
	final void shareShortText(String platformName) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareParams.getTitle());
		sp.setTitleUrl(shareParams.getUrl());
		sp.setText(getString(R.string.share_shortext));
		sp.setImageUrl(shareParams.getImageUrl());
		sp.setSite(shareParams.getTitle());
		sp.setSiteUrl(shareParams.getUrl());
		sp.setUrl(shareParams.getUrl());

		Platform platform = ShareSDK.getPlatform(this, platformName);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	// 手机短信
	final void shareToShortMessage() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setAddress("");
		sp.setText(this.getString(R.string.share_shortext));
		Platform platform = ShareSDK.getPlatform(this, "ShortMessage");
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	/**
	 * Reads from shareParams, so buildShareParams must already have run.
	 */
	private void buildShareData() {
		shareData = new HashMap<String, Object>();
		shareData.put("site", getString(R.string.app_name));
		shareData.put("text", shareParams.getText());
		shareData.put("imageUrl", shareParams.getImageUrl());
		shareData.put("imagePath", imagePath);
		shareData.put("url", getString(R.string.share_url));
		shareData.put("title", shareParams.getTitle());
		shareData.put("venueName", getString(R.string.app_name));
	}

	/**
	 * what 2 comes from the three listener callbacks, with arg1 1 complete, 2 error and 3 cancel.
	 * Each branch looks up a string resource by name and shows it only when the id is above 0, so
	 * a missing resource shows nothing.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			showToast(String.valueOf(msg.obj));
			break;

		case 2: {
			switch (msg.arg1) {
			case 1: {
				// 成功
				int resId = com.mob.tools.utils.R.getStringRes(this, "share_completed");
				if (resId > 0) {
					showToast(resId);
				}
			}
				break;
			case 2: {
				// 失败
				String resName;
				// The error's simple class name picks the text, for example
				// QQClientNotExistException gives qq_client_inavailable; any other class gives
				// share_failed.
				String cName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(cName)
						|| "WechatTimelineNotSupportedException".equals(cName)
						|| "WechatFavoriteNotSupportedException".equals(cName)) {
					resName = "wechat_client_inavailable";
				} else if ("QQClientNotExistException".equals(cName)) {
					resName = "qq_client_inavailable";
				} else if ("YixinClientNotExistException".equals(cName)
						|| "YixinTimelineNotSupportedException".equals(cName)) {
					resName = "yixin_client_inavailable";
				} else {
					resName = "share_failed";
				}
				int resId = com.mob.tools.utils.R.getStringRes(this, resName);
				if (resId > 0) {
					showToast(resId);
				}
			}
				break;
			case 3: {
				// 取消
				int resId = com.mob.tools.utils.R.getStringRes(this, "share_canceled");
				if (resId > 0) {
					showToast(resId);
				}
			}
				break;
			}
		}
			break;
		}
		return false;
	}

	/**
	 * arg1 3 marks a cancel for handleMessage; arg2 carries the platform action.
	 */
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		com.mob.tools.utils.UIHandler.sendMessage(msg, this);
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		com.mob.tools.utils.UIHandler.sendMessage(msg, this);
	}

	/**
	 * Unlike the other callbacks, obj is the Throwable, because handleMessage reads its class
	 * name.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		com.mob.tools.utils.UIHandler.sendMessage(msg, this);

		ShareSDK.logDemoEvent(4, platform);
	}

	/**
	 * Routes by tag: WechatMoments and QZone have their own methods, ShortMessage sends text only,
	 * every other name uses shareToPlatform.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String platformName = (String) v.getTag();
			if ("WechatMoments".equals(platformName)) {
				shareToWechatMoments(platformName);
			} else {
				if ("QZone".equals(platformName)) {
					shareToQzone(platformName);
				} else {
					if ("ShortMessage".equals(platformName)) {
						shareToShortMessage();
					} else {
						shareToPlatform(platformName);
					}
				}
			}
		}
	};

}
