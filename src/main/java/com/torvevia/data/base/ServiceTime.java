package com.torvevia.data.base;

import java.util.List;

/**
 * formatPasDate and psiDate name the same day, written with and without dashes.
 */
public class ServiceTime {
	/** 年 */
	public String year;
	/** 年月日 YYYY-MM-DD */
	public String formatPasDate;
	/** 格式： 年月日 YYYYMMDD */
	public String psiDate;
	/** 星期几 */
	public String psiWeek;
	/** 周描述 例如星期一 */
	public String psiWeekDesc;
	/** 时间段集合 */
	public List<String> formatPasTime;
}
