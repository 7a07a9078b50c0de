/*
 * Formats and parses numbers with DecimalFormat patterns, keeping one prototype per pattern in a
 * soft-referenced cache. Every public call goes through the synchronized getOrCreate, which
 * returns a clone, so callers never share an instance.
 */
package com.brivavia.dorado.stk.common.lang.utils;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 带缓存的数字格式化工具。
 */
public final class NumberFormatUtils {
	public static final String CLASS_VERSION = "$Id: NumberFormatUtils.java,v 1.0 2011-9-20,下午7:00:30  $";
	
	/**
	 * 根据{@link DecimalFormat}根据pattern，格式化num
	 * @param num
	 * @param pattern
	 * @return
	 */
	public static final String format(double num, String pattern){
		Assert.hasText(pattern,"pattern must has text");
		
		return getOrCreate(pattern).format(num);
	}
	
	public static final String format(long num, String pattern){
		Assert.hasText(pattern,"pattern must has text");
		
		return getOrCreate(pattern).format(num);
	}
	
	/**
	 * 根据pattern对numStr进行解析，把numStr解析成{@link Number}数据类型
	 * @param numStr
	 * @param pattern
	 * @return
	 * @throws ParseException
	 */
	public static final Number parse(String numStr,String pattern) throws ParseException{
		Assert.hasText(numStr,"number string must has text");
		Assert.hasText(pattern,"pattern must has text");
		
		// DecimalFormat.parse returns a Long when the value fits and a Double otherwise. It throws
		// ParseException when the start of numStr cannot be parsed.
		return getOrCreate(pattern).parse(numStr);
	}
	
	private static final synchronized DecimalFormat getOrCreate(String pattern){
		SoftReference<DecimalFormat> sr = CACHE.get(pattern);
		DecimalFormat df = null==sr ? null : sr.get();
		if(null==df){
			// An invalid pattern throws IllegalArgumentException here and nothing is cached. A
			// soft reference cleared under memory pressure also lands here and is replaced.
			df = new DecimalFormat(pattern);
			sr = new SoftReference<DecimalFormat>(df);
			CACHE.put(pattern, sr);
		}
		// A clone is returned because DecimalFormat is not thread-safe; the cached prototype only
		// serves as the source of copies.
		return (DecimalFormat) df.clone();
	}
	
	private static final Map<String,SoftReference<DecimalFormat>> CACHE = new HashMap<String,SoftReference<DecimalFormat>>();
	
	
}
