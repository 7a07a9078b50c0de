/*
 * Defines the shared contract for a keyed store of CacheWrapper entries with an optional size
 * limit, inherited from a periodic timer. Each timer run calls execute, which hands off to the
 * subclass's sweep.
 */
package com.brivavia.dorado.common.cache;

import com.brivavia.dorado.utils.SynchroTimer;

/**
 * 提供管理缓存对象的方法。
 */
public abstract class CacheManager extends SynchroTimer {
	private boolean testOnGet = true;
	/**
	 * Starts at 0. The subclasses in this package treat 0 or less as no size limit.
	 */
	private int maxCacheSize;

	protected CacheManager(long sweepInterval) {
		super(sweepInterval);
	}

	public boolean isTestOnGet() {
		return testOnGet;
	}

	public void setTestOnGet(boolean testOnGet) {
		this.testOnGet = testOnGet;
	}

	public abstract void add(Object key, CacheWrapper cacheWrapper);

	public abstract void forceAdd(Object key, CacheWrapper cacheWrapper);

	public abstract void delete(Object key);

	public abstract CacheWrapper get(Object key);

	public abstract void sweep();

	/**
	 * Reports the interval handed to the superclass constructor.
	 */
	public long getSweepInterval() {
		return getInterval();
	}

	public int getMaxCacheSize() {
		return maxCacheSize;
	}

	public void setMaxCacheSize(int maxCacheSize) {
		this.maxCacheSize = maxCacheSize;
	}

	protected void execute() {
		sweep();
	}
}
