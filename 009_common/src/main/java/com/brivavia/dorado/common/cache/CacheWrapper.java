/*
 * Contract for one cached entry, which tracks its last access time, reports expiry through
 * isOvertime, and runs cleanup through performTimeout.
 */
package com.brivavia.dorado.common.cache;

/**
 * 缓存的包装接口。
 */
public interface CacheWrapper {

	/**
	 * 返回最后的访问时间
	 */
	long getLastAccessTime();

	/**
	 * 设置最后的访问时间
	 */
	void setLastAccessTime(long lastAccessTime);

	boolean isOvertime();

	/**
	 * 缓存清除时所需要执行的操作。
	 */
	void performTimeout();

}
