/*
 * Hands out increasing serial numbers, starting at 1, from a shared synchronized counter.
 */
package com.brivavia.dorado.data.utils;

public class SerialNoUtil {
	
	private SerialNoUtil(){}

	private static long serialno = 0;
	/**
	 * 生成下一个数据集的唯一序号。
	 */
	public static synchronized long next() {
		return serialno += 1L;
	}
}
