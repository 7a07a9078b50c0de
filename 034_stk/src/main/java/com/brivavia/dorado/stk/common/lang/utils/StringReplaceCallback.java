package com.brivavia.dorado.stk.common.lang.utils;

import java.util.regex.Matcher;

/**
 * 字符串替换的回调接口定义。
 */
public interface StringReplaceCallback {
	public static final String CLASS_VERSION = "$Id: StringReplaceCallback.java,v 1.0 2011-9-21,上午10:32:04  $";
	
	/**
	 * 用于正则匹配中的replace策略。
	 * @param keys 正则表达式中的group
	 * @param matcher 正则
	 * @return 
	 */
	String replace(
			String[] keys,
			Matcher matcher);
}
