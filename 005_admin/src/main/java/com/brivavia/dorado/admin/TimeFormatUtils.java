/*
 * Formats milliseconds as seconds with three decimals, e.g. 1234567 becomes "1,234.567" in a
 * default-locale format.
 */
package com.brivavia.dorado.admin;

import java.text.DecimalFormat;

public class TimeFormatUtils {
	public static String format(long time) {
		DecimalFormat formatter = new DecimalFormat("#,##0.000");
		return formatter.format(((double) time) / 1000);
	}
}
