/*
 * Moves a date forward or back by a signed amount of one calendar unit, chosen by a one-character
 * code from these constants, using a Calendar in the default time zone.
 */
package com.brivavia.dorado.utils;

import java.util.Calendar;
import java.util.Date;

public abstract class DateUtils {
	public final static char YEAR = 'y';
	public final static char MONTH = 'M';
	public final static char DAY = 'd';
	public final static char WEEK = 'w';
	public final static char HOUR = 'h';
	public final static char MINUTE = 'm';
	public final static char SECOND = 's';
	public final static char MILLI_SECOND = 'S';
	
	/**
	 * 返回一个与指定Date偏差前进或后退指定数量的相应单位的新日期。
	 * @param date 指定的日期
	 * @param field 偏差值单位
	 * @param margin 偏差量。允许使用正、负以及大于1的数量值。
	 * @return 偏差过的日期
	 */
	public static Date getRelativeDate(Date date,char field,int margin) {
		// A null date skips all work and returns null.
		Date result = null;
		if (date != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// A code matching no case adds nothing, so the result equals the input date; e.g.
			// ('M', -2) moves two months back.
			switch (field) {
			case YEAR:
				calendar.add(Calendar.YEAR,margin);
				break;
			case MONTH:
				calendar.add(Calendar.MONTH,margin);
				break;
			case DAY:
				calendar.add(Calendar.DATE,margin);
				break;
			case WEEK:
				calendar.add(Calendar.WEEK_OF_YEAR,margin);
				break;
			case HOUR:
				calendar.add(Calendar.HOUR,margin);
				break;
			case MINUTE:
				calendar.add(Calendar.MINUTE,margin);
				break;
			case SECOND:
				calendar.add(Calendar.SECOND,margin);
				break;
			case MILLI_SECOND:
				calendar.add(Calendar.MILLISECOND,margin);
				break;
			}
			result = calendar.getTime();
		}
		return result;
	}
}
