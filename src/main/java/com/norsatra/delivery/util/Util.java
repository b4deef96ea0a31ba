/*
 * Collects small stateless static helpers: string checks, the phone number rule and its masked
 * form, date, weekday and clock text in the China locale, and the installed app version. Each
 * formatter is created per call.
 */
package com.norsatra.delivery.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norsatra.delivery.Constant;
import com.norsatra.delivery.net.response.VersionResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, so "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 数字文本转为double，不是数字时为0
	 */
	public static double toDouble(String str) {
		try {
			// A null argument makes parseDouble throw NullPointerException, which this catch does
			// not handle.
			return Double.parseDouble(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean fileExists(String path) {
		return !isEmpty(path) && new File(path).exists();
	}

	/**
	 * 大陆手机号码：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	/**
	 * 138****8000
	 */
	public static String shortPhone(String phone) {
		// Null and strings shorter than 11 come back unchanged. Longer ones keep the first three
		// and last four characters, so a 12-character string loses its middle five to the four
		// stars.
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	public static String formatRecordDate(Date date) {
		return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * @param time unix seconds
	 */
	public static String formatTime(long time) {
		// Seconds become milliseconds as a long, so large values do not overflow int. The result
		// is shown in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000L));
	}

	public static String formatTime(String time) {
		try {
			// trim on null throws NullPointerException, a RuntimeException, so null comes back as
			// null. Non-numeric text also comes back unchanged.
			return formatTime(Long.parseLong(time.trim()));
		} catch (RuntimeException e) {
			return time;
		}
	}

	public static String getNowTime() {
		return new SimpleDateFormat(Constant.DATE_FORMAT, Locale.CHINA).format(new Date());
	}

	/**
	 * @param dayOfWeek Calendar.DAY_OF_WEEK (1 = 周日)
	 */
	public static String getDayOfWeek(int dayOfWeek) {
		if (dayOfWeek < 1 || dayOfWeek > 7) {
			return "";
		}
		return WEEK_DAYS[dayOfWeek - 1];
	}

	public static String getAmPmTxt(int hourOfDay) {
		return hourOfDay < 12 ? "上午" : "下午";
	}

	/**
	 * @param hour Calendar.HOUR (0-11), shown as 12 for 0
	 */
	public static String getClockTime(int hour, int minute) {
		// Minutes are zero-padded, e.g. hour 0 and minute 5 give "12:05".
		return String.format(Locale.CHINA, "%d:%02d", hour == 0 ? 12 : hour, minute);
	}

	/**
	 * The installed client: illustrate = versionName, versioncode = versionCode.
	 */
	public static VersionResult getVersion(Context mContext) {
		VersionResult result = new VersionResult();
		// If the lookup fails, the result keeps whatever values a new VersionResult has.
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			result.setIllustrate(info.versionName);
			result.setVersioncode(String.valueOf(info.versionCode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
