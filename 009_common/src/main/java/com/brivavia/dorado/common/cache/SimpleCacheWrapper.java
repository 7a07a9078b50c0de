/*
 * Holds a cached object with a fixed timeout and a mutable last-access time, which starts at
 * construction.
 */
package com.brivavia.dorado.common.cache;

/**
 * Cache对象的包裹类。
 */
public class SimpleCacheWrapper implements CacheWrapper {

	private long lastAccessTime;
	private long timeout;
	private Object object;

	public SimpleCacheWrapper(Object object, long timeout) {
		this.object = object;
		this.timeout = timeout;
		this.lastAccessTime = System.currentTimeMillis();
	}

	public long getTimeout() {
		return this.timeout;
	}

	public Object getObject() {
		return this.object;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public void setLastAccessTime(long lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	public boolean isOvertime() {
		// Expiry is strict. With a timeout of 1000 and a last access at 5000, the entry is still
		// live at 6000 and has timed out at 6001.
		if (System.currentTimeMillis() - lastAccessTime > timeout) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing when a manager drops this entry for timing out.
	 */
	public void performTimeout() {
	}
}
