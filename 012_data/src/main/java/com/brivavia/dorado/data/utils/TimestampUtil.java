package com.brivavia.dorado.data.utils;

/**
 * 时间戳生成器。
 * <p>
 * 这是个简单的帮助类，以一个递增的计数器作为时间戳，
 * 保证每次返回的时间戳都是递增的。
 * </p>
 * 
 */
public final class TimestampUtil {
	private TimestampUtil() {}

	private static long lastTimestamp = 0L;

	/**
	 * 获取下一个时间戳。
	 * <p>
	 * 该方法会保证每次的返回值都比上次更大。
	 * </p>
	 * @return 时间戳。
	 */
	public static synchronized long next() {
		// Being synchronized, concurrent callers each get a distinct value that starts from 1.
		return lastTimestamp += 1L;
	}
}
