/*
 * Installed as the process-wide default uncaught exception handler. On a crash it closes all
 * tracked activities and sets an alarm that opens the splash activity one second later. It then
 * logs the stack-trace chain, stops TransportService and clears app data. After that it sleeps
 * five seconds and kills the process. initApplication must run before any crash, because
 * handleException relies on the context, application and restart intent it stores. A throwable
 * with no localized message is passed to the previously installed handler when one exists.
 */
package com.norsatra.delivery;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norsatra.delivery.util.PreferencesUtil;
import com.norsatra.delivery.util.Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "Crash";
	private static final String VERSION_NAME = "versionName";
	private static final String VERSION_CODE = "versionCode";
	private static final String STACK_TRACE = "stackTrace";
	private static final String CRASH_EXCEPTION = "exception";

	private static final boolean DEBUG_REPORT = true;

	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	private static CrashExceptionHandler instance;

	private TransportApplication mApplication;
	private Context mContext;
	private PendingIntent restartIntent;
	private PreferencesUtil mPreferencesUtil;	

	private String versionCode = "";

	private CrashExceptionHandler() {
	}

	/** 获取 CrashExceptionHandler 实例 ,单例模式 **/
	public static CrashExceptionHandler getInstance() {
		if (instance == null)
			instance = new CrashExceptionHandler();
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, ex.getMessage(), ex);
		try {
			// The process is killed after five seconds when handleException returns true or when
			// no earlier handler exists. The restart alarm set inside handleException is due one
			// second after the crash.
			if (!handleException(ex) && defaultExceptionHandler != null) {
				defaultExceptionHandler.uncaughtException(thread, ex);
			} else {
				Thread.sleep(5000);
				killCurrentApp();
			}
		} catch (Exception e) {
		}
	}

	public void initApplication(Context context) {
		this.mContext = context;
		mApplication = ((TransportApplication) mContext
				.getApplicationContext());		
		mPreferencesUtil = new PreferencesUtil(this.mContext);
		Intent intent = new Intent();
		intent.setClassName(Constant.PAKAGE_NAME,
				"com.norsatra.delivery.account.SplashActivity");
		restartIntent = PendingIntent.getActivity(mContext, 0, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK);

		// The previous default is saved before this instance replaces it, so uncaughtException can
		// delegate to it.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private boolean handleException(Throwable ex) {
		// A null throwable counts as handled without any restart, cleanup or log file entry.
		if (ex == null) {
			Log.w(TAG, "handleException --- ex==null");
			return true;
		}

		String msg = ex.getLocalizedMessage();
		// With no localized message nothing is cleared or restarted. The caller then delegates or
		// kills the process.
		if (msg == null) {
			return false;
		}
		Log.d(TAG, "Msg:" + msg);
		mApplication.getActivityStackManager().popAllActivities();
		AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// RTC is wall-clock time and does not wake a sleeping device; the alarm is due one second
		// from now.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);

		collectCrashDeviceInfo(mContext); // 收集设备信息
		saveThrowableInfo(ex); // 保存错误报告文件
		sendCrashReportsToServer(); // 发送错误报告到服务器
		logout();
		
		return true;
	}
	

	/** 收集程序崩溃的设备信息 **/
	private void collectCrashDeviceInfo(Context ctx) {
	}

	/** 保存错误信息到文件中 **/
	private void saveThrowableInfo(Throwable ex) {
		// Prints the full trace and then each cause in turn into one string, written to the
		// application logger with the current time.
		Writer writerInfo = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writerInfo);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = writerInfo.toString();
		printWriter.close();
		mApplication.getLogger().debug(Util.getNowTime() + "  {Exception:" + result + "}\r\n");
	}

	/** 发送错误报告到服务器 **/
	private void sendCrashReportsToServer(){
		
	}

	/** 杀进程 **/
	private void killCurrentApp() {
		mApplication.getActivityStackManager().popAllActivities();
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.killBackgroundProcesses(mContext.getPackageName());
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	/**
	 * Stops TransportService, kills the package's background processes, closes all tracked
	 * activities and then clears the application's stored data.
	 */
	private void logout() {
		Intent mIntent = new Intent(mContext, TransportService.class);
		mContext.stopService(mIntent);
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		manager.killBackgroundProcesses(mContext.getPackageName());
		mApplication.getActivityStackManager().popAllActivities();
		mApplication.clearData();			
	}
}
