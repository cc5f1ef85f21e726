/*
 * Turns a count of seconds into clock-style text in three layouts, and epoch milliseconds into
 * date strings with fixed patterns. The duration methods split seconds into hours, minutes and
 * seconds by integer division. They pad any one-digit field with a leading zero.
 */
package com.torvevia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtil {

	/**
	 * Only minutes and seconds are printed, because whole hours are split off and dropped. For
	 * example, 3725 seconds gives hour 1 and rest 125, so the text is 02:05.
	 */
	public static String getFormatTimeMsg(long time) {
		long hour = 0;
		long minute = 0;
		long second = 0;
		hour = time / 3600;
		long rest = time - (hour * 3600);
		minute = rest / 60;
		second = rest - minute * 60;
		String strMinute = String.valueOf(minute);
		String strSecond = String.valueOf(second);
		if (strMinute.length() == 1) {
			strMinute = "0" + strMinute;
		}

		if (strSecond.length() == 1) {
			strSecond = "0" + strSecond;
		}

		return strMinute + ":" + strSecond;
	}

	/**
	 * Works like getFormatTimeMsg for int input. For example, 59 gives 00:59 and 3600 gives 00:00.
	 */
	public static String getFormatTimeMsg2(int time) {
		int hour = 0;
		int minute = 0;
		int second = 0;
		hour = time / 3600;
		int rest = time - (hour * 3600);
		minute = rest / 60;
		second = rest - minute * 60;
		String strMinute = String.valueOf(minute);
		String strSecond = String.valueOf(second);
		if (strMinute.length() == 1) {
			strMinute = "0" + strMinute;
		}

		if (strSecond.length() == 1) {
			strSecond = "0" + strSecond;
		}

		return strMinute + ":" + strSecond;
	}

	public static String getFormatTimeMsg3(long time) {
		long hour = 0;
		long minute = 0;
		long second = 0;
		// Zero or negative input returns an empty string. Otherwise hours are always shown, so
		// 3725 becomes 01:02:05 and 45 becomes 00:00:45.
		if (time > 0) {
			hour = time / 3600;
			long rest = time - (hour * 3600);
			minute = rest / 60;
			second = rest - minute * 60;
			String strHour = String.valueOf(hour);
			String strMinute = String.valueOf(minute);
			String strSecond = String.valueOf(second);
			// Padding applies only to one-digit fields, so 100 hours or more prints at full width.
			// For example, 360000 gives 100:00:00.
			if (strHour.length() == 1) {
				strHour = "0" + strHour;
			}

			if (strMinute.length() == 1) {
				strMinute = "0" + strMinute;
			}

			if (strSecond.length() == 1) {
				strSecond = "0" + strSecond;
			}

			return strHour + ":" + strMinute + ":" + strSecond;
		} else {
			return "";
		}
	}

	public static String getFormatTimeMsg4(long time) {
		long hour = 0;
		long minute = 0;
		long second = 0;
		if (time > 0) {
			hour = time / 3600;
			long rest = time - (hour * 3600);
			minute = rest / 60;
			second = rest - minute * 60;
			StringBuilder sb = new StringBuilder();
			// The hour field appears only when it is nonzero. For example, 125 gives 02:05, 3725
			// gives 01:02:05 and 36000 gives 10:00:00.
			if (hour < 10 && hour > 0) {
				sb.append("0");
				sb.append(hour);
				sb.append(":");
			} else if (hour >= 10) {
				sb.append(hour);
				sb.append(":");
			}
			if (minute < 10) {
				sb.append("0");
			}
			sb.append(minute);
			sb.append(":");
			if (second < 10) {
				sb.append("0");
			}
			sb.append(second);

			return sb.toString();
		} else {
			return "";
		}
	}
	
	
	
	public static String getFormatDateTime(long timeMills) {
		// Formatting uses the default time zone and locale, so the same millisecond value can
		// print differently on another device.
		SimpleDateFormat sFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sFormat.format(new Date(timeMills));
	}
	
	public static String getFormatDate(long timeMills) {
		SimpleDateFormat sFormat=new SimpleDateFormat("yyyy-MM-dd");
		return sFormat.format(new Date(timeMills));
	}
	
	public static String getFormatChineseDateTime(long timeMills) {
		// Prints the same fields as getFormatDateTime, with Chinese year, month and day markers
		// between them.
		SimpleDateFormat sFormat=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sFormat.format(new Date(timeMills));
	}

}
