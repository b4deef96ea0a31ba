/*
 * Shared base for the list adapters. It keeps the Context that subclasses use to inflate rows and
 * start intents, and one set of Universal Image Loader display options built in the constructor.
 * Every load helper goes through the global ImageLoader with those options. Resource ids and file
 * paths are first turned into URI strings via ImageUtil, while HTTP URLs are passed through
 * unchanged.
 */
package com.norsatra.delivery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class commonAdapter extends BaseAdapter{

	protected DisplayImageOptions  options;
	
	protected Context mContext;
	public commonAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		// Every request shows the same placeholder while loading, for an empty URI and on failure.
		// Results are cached in memory and on disk, and EXIF orientation is honoured. RGB_565 uses
		// 2 bytes per pixel instead of 4 and drops the alpha channel.
		options = new DisplayImageOptions.Builder()
											.showImageOnLoading(R.drawable.plugin_camera_no_pictures)
											.showImageForEmptyUri(R.drawable.plugin_camera_no_pictures)
											.showImageOnFail(R.drawable.plugin_camera_no_pictures)
											.cacheInMemory(true)
											.cacheOnDisk(true)
											.considerExifParams(true)
											.bitmapConfig(Bitmap.Config.RGB_565)
											.build();
	}
	
	/**
	 * ImageLoader.getInstance() must have been initialised with a configuration before any of
	 * these helpers run.
	 */
	protected void loadResourceImage(int resID, ImageView imageView) {
		ImageLoader.getInstance().displayImage(ImageUtil.getResourceImageUrl(resID), imageView,options);
	}

	/**
	 * The ImageAware overloads let callers target a wrapper rather than a plain ImageView.
	 */
	protected void loadResourceImage(int resID, ImageAware imageAware) {
		ImageLoader.getInstance().displayImage(ImageUtil.getResourceImageUrl(resID), imageAware,options);
	}

	protected void loadHttpImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView,options);
	}

	protected void loadFileImage(String imagePath, ImageView imageView) {
		ImageLoader.getInstance().displayImage(ImageUtil.getFileImageUrl(imagePath), imageView,options);
	}
	protected void loadFileImage(String imagePath, ImageAware imageAware) {
		ImageLoader.getInstance().displayImage(ImageUtil.getFileImageUrl(imagePath), imageAware,options);
	}
	/**
	 * The listener receives the loader's started, complete, failed and cancelled callbacks for
	 * this request.
	 */
	protected void loadFileImage(String imagePath, ImageView imageView,ImageLoadingListener loadingListener) {
		ImageLoader.getInstance().displayImage(ImageUtil.getFileImageUrl(imagePath), imageView,options,loadingListener);
	}
}
