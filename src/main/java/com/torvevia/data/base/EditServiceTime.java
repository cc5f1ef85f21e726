/*
 * Editable service slot that pairs a time-range text with a weekday, both as strings.
 */
package com.torvevia.data.base;

public class EditServiceTime {
	/** 时间段 */
	public String formatPasTime;
	/** 服务星期 0-6 */
	public String psiWeek;
}
