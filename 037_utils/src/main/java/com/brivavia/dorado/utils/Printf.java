/*
 * Fills the %s markers of a pattern with arguments in order, the only placeholder handled,
 * rendering each with String.valueOf. The fixed-arity overloads wrap their one to six arguments in
 * an array and delegate to the array form.
 */
package com.brivavia.dorado.utils;

/**
 * 用来模拟C语言的printf的功能。
 *
 */
public final class Printf {
	private Printf() {
	}
	
	public static String format(String pattarn,Object[] args) {
		// args must not be null, since args.length is read; a null pattern or an empty array
		// returns the pattern unchanged.
		if (pattarn != null && args.length > 0) {
			StringBuffer sb = new StringBuffer();
			int start = 0;
			int i = 0;
			int pos;
			// Stops when arguments or markers run out, so format("a%sb%s", {"X"}) gives "aXb%s"
			// and surplus arguments are ignored.
			while (i < args.length && (pos = pattarn.indexOf("%s", start)) >= 0) {
				sb.append(pattarn.substring(start, pos)).append(String.valueOf(args[i++]));
				start = pos + 2;
			}
			// Copies whatever follows the last consumed marker.
			sb.append(pattarn.substring(start));
			return sb.toString();
		} else {
			return pattarn;
		}
	}
	
	public static String format(String pattarn,Object arg0) {
		return format(pattarn,new Object[] {arg0});
	}
	public static String format(String pattarn,Object arg0,Object arg1) {
		return format(pattarn,new Object[] {arg0,arg1});
	}
	public static String format(String pattarn,Object arg0,Object arg1,Object arg2) {
		return format(pattarn,new Object[] {arg0,arg1,arg2});
	}
	public static String format(String pattarn,Object arg0,Object arg1,Object arg2,Object arg3) {
		return format(pattarn,new Object[] {arg0,arg1,arg2,arg3});
	}
	public static String format(String pattarn,Object arg0,Object arg1,Object arg2,Object arg3,Object arg4) {
		return format(pattarn,new Object[] {arg0,arg1,arg2,arg3,arg4});
	}
	public static String format(String pattarn,Object arg0,Object arg1,Object arg2,Object arg3,Object arg4,Object arg5) {
		return format(pattarn,new Object[] {arg0,arg1,arg2,arg3,arg4,arg5});
	}
	
}
