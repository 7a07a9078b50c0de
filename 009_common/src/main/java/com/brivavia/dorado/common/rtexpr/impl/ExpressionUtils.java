/*
 * Helper methods that expression scripts reach through one shared instance: the current date, date
 * formatting, picking between two values, empty-string checks, encoding translation and console
 * printing.
 */
package com.brivavia.dorado.common.rtexpr.impl;

import com.brivavia.dorado.utils.StringHelper;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * 针对表达式使用的工具类
 * <p>
 * 在表达式中可直接通过Util对象访问该工具类的方法。
 * 
 */
public class ExpressionUtils {
	
	private static ExpressionUtils instance;

	private ExpressionUtils () {}
	
	/**
	 * 返回ExpressionUtils的唯一实例
	 */
	public static ExpressionUtils getInstance() {
		// The instance is created on the first call and returned again on every later call.
		if (instance == null) {
			instance = new ExpressionUtils();
		}
		return instance;
	}

	/**
	 * 返回当前的日期对象。
	 * <br>该方法也可以直接当成属性访问，格式为：.Date
	 */
	public Date getDate() {
		return new Date();
	}
	
	/**
	 * 返回当前日期对象，并根据传入的格式返回格式化的字符串。
	 * <br>该方法也可以直接当成属性访问，格式为：.Date(pattern)
	 */
	public String getDate(String format) {
		// Formats the current time from getDate(), so a pattern such as yyyy-MM-dd gives today's
		// date as text.
		return DateFormatUtils.format(getDate(), format);
	}
	
	/**
	 * 根据第一个参数的value，动态返回第二或第三个参数。
	 */
	public Object switchValue(boolean value, Object object1, Object object2) {
		// Both alternatives are already evaluated by the caller; this only chooses which one to
		// return.
		return (value ? object1 : object2);
	}
	
	public boolean isEmpty(String target) {
		return StringHelper.isEmpty(target);
	}
	
	public boolean isNotEmpty(String target) {
		return StringHelper.isNotEmpty(target);
	}
	
	public String translate(String value, String src, String trg) throws UnsupportedEncodingException {
		return StringHelper.translate(value,src,trg);
	}

	public String translateFromISO(String value, String trg) throws UnsupportedEncodingException {
		return StringHelper.translateFromISO(value,trg);
	}
	
	public void systemOut(Object obj) {
		// print adds no line break, so successive calls continue on the same line.
		System.out.print(obj);
	}
	
	public void systemErr(Object obj) {
		System.err.print(obj);
	}
	
}
