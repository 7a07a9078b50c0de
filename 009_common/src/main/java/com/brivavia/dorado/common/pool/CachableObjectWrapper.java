/*
 * Holds one cached object with its creation time, last access time and an optional idle timeout.
 * Reading or setting the object refreshes the access time, and isOvertime compares the time since
 * that access with the timeout.
 */
package com.brivavia.dorado.common.pool;

public class CachableObjectWrapper {
	private Object object;

	private long timeout;
	private long generateTime = System.currentTimeMillis();
	private long lastAccessTime;

	public CachableObjectWrapper() {
		this(null);
	}

	public CachableObjectWrapper(Object object) {
		setObject(object);
	}

	/**
	 * 返回被缓存的对象。
	 * 
	 */
	public Object getObject() {
		// Reading counts as access, so every getObject call postpones expiry.
		lastAccessTime = System.currentTimeMillis();
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
		lastAccessTime = System.currentTimeMillis();
	}

	/**
	 * 返回缓存对象的超时间隔
	 * 
	 */
	public long getTimeout() {
		return timeout;
	}

	/**
	 * 设置缓存对象的超时间隔
	 * 
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * 返回缓存对象的创建时间
	 * 
	 */
	public long getGenerateTime() {
		return generateTime;
	}

	/**
	 * 得到最后一次访问时间
	 * 
	 */
	public long getLastAccessTime() {
		return lastAccessTime;
	}

	/**
	 * 设置最后一次访问时间
	 * 
	 */
	public void setLastAccessTime(long lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	/**
	 * 判断缓存对象是否已超时
	 * 
	 */
	public boolean isOvertime() {
		// A timeout of 0 or less, the default, means the entry never expires by age. Example:
		// timeout 1000, last access at 5000, checked at 6001 gives 1001 > 1000, so overtime.
		if (timeout > 0) {
			long currentTime = System.currentTimeMillis();
			return currentTime - lastAccessTime > timeout;
		} else {
			return false;
		}
	}
}
