/*
 * Posts notifications from HeadsUp values and can add their custom view as an overlay window at
 * the top of the screen. notify always posts to the status bar first. It then shows the floating
 * view when one is given and activateStatusBar is off. One floating view exists at a time, tracked
 * in mFloatView, and a main-thread timer removes it after FLOAT_TIME unless a click or close
 * removes it sooner.
 */
package com.norsatra.delivery.headsup;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Posts HeadsUp notifications to the status bar and shows their custom view floating at the top
 * of the screen for a few seconds.
 */
public class HeadsUpManager {
	private static final String TAG = "HeadsUpManager";
	private static final String CHANNEL_ID = "headsup";
	/**
	 * Milliseconds the floating view stays before mRemoveTask removes it.
	 */
	private static final long FLOAT_TIME = 5000;
	private static HeadsUpManager mInstance;

	private Context mContext;
	private NotificationManager mNotificationManager;
	private WindowManager mWindowManager;
	/**
	 * Bound to the main looper, so the timed removal runs on the UI thread whichever thread called
	 * notify.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private View mFloatView;

	/**
	 * A single instance, so removeCallbacks can cancel the pending removal when a new view
	 * replaces the old one.
	 */
	private final Runnable mRemoveTask = new Runnable() {
		@Override
		public void run() {
			removeFloatView();
		}
	};

	private HeadsUpManager(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public static synchronized HeadsUpManager getInstant(Context context) {
		// The application context is preferred. A call with a different context builds a fresh
		// instance, which drops the reference to any floating view the old instance held.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (mInstance == null || mInstance.mContext != appContext) {
			mInstance = new HeadsUpManager(appContext);
		}
		return mInstance;
	}

	public void notify(int id, HeadsUp headsUp) {
		Notification.Builder builder;
		// API 26 and above needs a channel. It is created once with high importance and reused on
		// later calls.
		if (Build.VERSION.SDK_INT >= 26) {
			if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
				mNotificationManager.createNotificationChannel(
						new NotificationChannel(CHANNEL_ID, "订单消息", NotificationManager.IMPORTANCE_HIGH));
			}
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setContentTitle(headsUp.getContentTitle()).setContentText(headsUp.getContentText())
				.setSmallIcon(headsUp.getSmallIcon()).setDefaults(headsUp.getDefaults())
				.setAutoCancel(headsUp.isAutoCancel()).setWhen(System.currentTimeMillis());
		if (headsUp.getContentIntent() != null) {
			builder.setContentIntent(headsUp.getContentIntent());
		}
		mNotificationManager.notify(id, builder.build());

		// The status bar notification is already posted. The overlay is added only for a custom
		// view with activateStatusBar false.
		if (headsUp.getCustomView() != null && !headsUp.isActivateStatusBar()) {
			showFloatView(id, headsUp);
		}
	}

	private void showFloatView(final int id, final HeadsUp headsUp) {
		// Removes the previous view and cancels its timer, keeping a single overlay.
		removeFloatView();
		View view = headsUp.getCustomView();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PendingIntent intent = headsUp.getContentIntent();
				if (intent != null) {
					try {
						intent.send();
					} catch (PendingIntent.CanceledException e) {
						Log.w(TAG, e);
					}
				}
				// Auto-cancel also clears the matching status bar notification, so tapping either
				// place dismisses both.
				if (headsUp.isAutoCancel()) {
					mNotificationManager.cancel(id);
				}
				removeFloatView();
			}
		});
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Overlay window types need the draw-over-apps permission. Without it, addView throws, the
		// catch logs the error and only the status bar notification remains.
		lp.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// Not focusable, so key input stays with the window underneath.
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		lp.format = PixelFormat.TRANSLUCENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.TOP;
		try {
			mWindowManager.addView(view, lp);
			// The view is recorded and the timer posted only after addView succeeds, so
			// removeFloatView never removes a view that was never added.
			mFloatView = view;
			mHandler.postDelayed(mRemoveTask, FLOAT_TIME);
		} catch (Exception e) {
			Log.w(TAG, "floating view not shown: " + e);
		}
	}

	private void removeFloatView() {
		mHandler.removeCallbacks(mRemoveTask);
		if (mFloatView != null) {
			try {
				mWindowManager.removeView(mFloatView);
			} catch (Exception e) {
				Log.w(TAG, e);
			}
			mFloatView = null;
		}
	}

	/**
	 * Cancels every notification this manager's NotificationManager posted, not only one id.
	 */
	public void close() {
		removeFloatView();
		mNotificationManager.cancelAll();
	}
}
