/*
 * Base for the app's screens. It sets a window with no system title, registers each instance with
 * the application's activity stack manager on creation, and removes it in onDestroy. It also
 * builds one set of image-loading options used by every load helper. It offers helpers for a
 * custom action bar, titles, Universal Image Loader calls, toasts, launching screens and hiding
 * the soft keyboard. Subclasses must call initActionBar after setContentView before the action-bar
 * fields are set and setTitle has any effect.
 */
package com.norsatra.delivery.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.util.ImageUtil;
import com.norsatra.delivery.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class CommonActivity extends BaseActivity {

	/**
	 * onCreate(Bundle) replaces this with the subclass's simple class name. The two-argument
	 * onCreate keeps this default.
	 */
	protected String TAG = "CommonActivity";
	// title
	protected LinearLayout actionBarBack;
	protected ImageView actionBarBackIcon;
	protected TextView actionBarTitle;
	protected TextView actionBarMenu;
	protected ImageButton actionBarImgMenu;
	/**
	 * Set by either onCreate. onDestroy and the order-stack helpers depend on it.
	 */
	protected TransportApplication mApplication;
	/**
	 * Built only by onCreate(Bundle) and passed to every ImageLoader call below.
	 */
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any content is set. Subclasses call
		// setContentView after super.onCreate, which keeps that order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题栏
		TAG = getClass().getSimpleName();
		mApplication = (TransportApplication) getApplication();
		// Paired with popActivity in onDestroy, so the stack holds exactly the live instances
		// created through this path.
		mApplication.getActivityStackManager().pushActivity(this);

		// The same placeholder covers the loading, empty-URI and failed cases. Images are cached
		// in memory and on disk, and EXIF orientation is applied. RGB_565 stores 2 bytes per pixel
		// instead of the 4 bytes of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.plugin_camera_no_pictures) // resource
																												// or
																												// drawable
				.showImageForEmptyUri(R.drawable.plugin_camera_no_pictures) // resource or
																			// drawable
				.showImageOnFail(R.drawable.plugin_camera_no_pictures) // resource or
																	// drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 某些activity需要看状态的，就得覆盖该方法，否则就单独实现
	 * 
	 * @param savedInstanceState
	 * @param orderId
	 */
	protected void onCreate(Bundle savedInstanceState, String orderId) {
		// Calls BaseActivity's onCreate directly, not this class's one-argument version, so TAG
		// and the image options are not set on this path.
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mApplication = (TransportApplication) getApplication();
		// When an order id is given, earlier screens of that same order are removed from the stack
		// before this one is pushed.
		if (!Util.isEmpty(orderId)) {
			finishSameRecordActivity(orderId);
		}

		mApplication.getActivityStackManager().pushActivity(this);
		// Routes the hardware volume keys to the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * The bid this screen is registered under, if it shows one
	 */
	public String getBiddingId() {
		// Default for screens without a bid. Subclasses that show one override this.
		return null;
	}

	/**
	 * Pop the activities of the same order from the activity stack
	 * 
	 * @param orderId
	 */
	protected void finishSameRecordActivity(String orderId) {
		// Delegates to the stack manager, which removes the screens recorded for this order id.
		mApplication.getActivityStackManager().popOrderActivity(orderId);

	}

	/**
	 * this method should be called under onCreate after setContentView(int
	 * layoutResID)
	 */
	protected void initActionBar() {
		actionBarBack = (LinearLayout) findViewById(R.id.actionbar_back);
		// The bar's back area behaves exactly like the system back key.
		actionBarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		actionBarBackIcon = (ImageView) findViewById(R.id.actionbar_back_icon);
		actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
		actionBarMenu = (TextView) findViewById(R.id.actionbar_menu);
		actionBarImgMenu = (ImageButton) findViewById(R.id.actionbar_srcmenu);
	}

	/**
	 * Set activity's title with String
	 */
	public void setTitle(String title) {
		// Both setTitle overloads write to the custom action bar, not the window title. They
		// silently do nothing until initActionBar has looked up actionBarTitle.
		if (actionBarTitle != null) {
			actionBarTitle.setText(title);
		}
	}

	/**
	 * Set activity's title with resource id
	 */
	@Override
	public void setTitle(int title) {
		if (actionBarTitle != null) {
			actionBarTitle.setText(title);
		}
	}

	/**
	 * Set the back icon with resource id
	 */
	public void setImgBackSrc(int resId) {
		// Needs initActionBar to have run first, because this method does not check for a null
		// icon view.
		actionBarBackIcon.setImageResource(resId);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removed from the stack before the platform teardown, matching the push in onCreate.
		mApplication.getActivityStackManager().popActivity(this);
		super.onDestroy();
	}

	protected void loadResourceImage(int resID, ImageView imageView) {
		// A resource id is turned into a URI string by ImageUtil.getResourceImageUrl so the image
		// loader can resolve it. The file overloads do the same through getFileImageUrl, and http
		// URLs are passed through unchanged.
		ImageLoader.getInstance().displayImage(ImageUtil.getResourceImageUrl(resID), imageView, options);
	}

	protected void loadResourceImage(int resID, ImageAware imageAware) {
		ImageLoader.getInstance().displayImage(ImageUtil.getResourceImageUrl(resID), imageAware, options);
	}

	protected void loadHttpImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	protected void loadFileImage(String imagePath, ImageView imageView) {
		ImageLoader.getInstance().displayImage(ImageUtil.getFileImageUrl(imagePath), imageView, options);
	}

	protected void loadFileImage(String imagePath, ImageAware imageAware) {
		ImageLoader.getInstance().displayImage(ImageUtil.getFileImageUrl(imagePath), imageAware, options);
	}

	protected void loadFileImage(String imagePath, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(ImageUtil.getFileImageUrl(imagePath), imageView, options, listener);
	}

	// show toast
	public void showToast(String toastText) {
		// Toasts use this activity as their context.
		Toast.makeText(CommonActivity.this, toastText, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int toastText) {
		Toast.makeText(CommonActivity.this, toastText, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(int toastText) {
		Toast.makeText(CommonActivity.this, toastText, Toast.LENGTH_LONG).show();
	}

	// get the resource's message
	public String getResourcesMessage(int id) {
		return getResources().getString(id);
	}

	/**
	 * start an activity
	 */
	protected void launch(Class<?> toClass) {
		Intent intent = new Intent(this, toClass);
		startActivity(intent);
	}

	protected void launch(Intent mIntent) {
		startActivity(mIntent);
	}

	/**
	 * start an activity for result
	 */
	protected void launchForResult(Class<?> toClass, int requestCode) {
		Intent intent = new Intent(this, toClass);
		startActivityForResult(intent, requestCode);
	}

	protected void launchForResult(Intent mIntent, int requestCode) {
		startActivityForResult(mIntent, requestCode);
	}

	/**
	 * 其他应用启动的activity后台恢复
	 */
	protected boolean isActivated(Context context) {
		// Looks at the top activity of the first task returned. The result is true when that
		// activity is this screen's class, or when it belongs to the package named in the literal
		// below. Otherwise it is false.
		ComponentName task_info = ((ActivityManager.RunningTaskInfo) ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(2).get(0)).topActivity;
		if (task_info.getClassName().equals(context.getClass().getName())) {
			return true;
		} else {
			if (task_info.getPackageName().equals("com.fb568.shb.driver")) {
				return true;
			} else {
				return false;
			}
		}
	}

	// hide the input method
	protected void hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of the given view.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	protected void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Nothing may have focus, in which case the keyboard is left as it is.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	protected void addHideInputToListView(ListView mListView) {
		if (mListView != null) {
			mListView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftInput(v);
					// Returning false leaves the touch unconsumed, so the list still scrolls and
					// receives its item clicks.
					return false;
				}
			});
		}

	}

}
