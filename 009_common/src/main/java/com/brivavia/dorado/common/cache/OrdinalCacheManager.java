/*
 * Keeps cached entries in a LinkedMap in insertion order and treats the front of that order as the
 * oldest. add, forceAdd and get all stamp the entry's last-access time with the current clock.
 * forceAdd makes room by dropping entries from the front. sweep removes only the leading run of
 * timed-out entries.
 */
package com.brivavia.dorado.common.cache;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 按照缓存对象加入的顺序管理缓存对象的<code>CacheManager</code>实现。
 */
public class OrdinalCacheManager extends CacheManager {

	private LinkedMap orderedMap;

	public OrdinalCacheManager(long sweepInterval) {
		super(sweepInterval);

		orderedMap = new LinkedMap();
	}

	private void updateLastAccessTime(CacheWrapper cacheWrapper) {
		cacheWrapper.setLastAccessTime(System.currentTimeMillis());
	}

	public void add(Object key, CacheWrapper cacheWrapper) {
		if (cacheWrapper == null) {
			throw new NullPointerException();
		}
		synchronized (orderedMap) {
			int maxCacheSize = getMaxCacheSize();
			if (maxCacheSize > 0 && orderedMap.size() >= maxCacheSize) {
				throw new IllegalStateException("Too many cached object!");
			}
			updateLastAccessTime(cacheWrapper);
			orderedMap.put(key, cacheWrapper);
		}
	}

	public void forceAdd(Object key, CacheWrapper cacheWrapper) {
		if (cacheWrapper == null) {
			throw new NullPointerException();
		}
		int maxCacheSize = getMaxCacheSize();
		if (maxCacheSize > 0 && orderedMap.size() >= maxCacheSize) {
			sweep();
			synchronized (orderedMap) {
				int size = orderedMap.size();
				if (size >= maxCacheSize) {
					// For example, with a limit of 2 and 4 entries left after the sweep, sn is 3.
					// Index 0 is removed three times, leaving 1, and the put brings the count to
					// 2.
					int sn = size - maxCacheSize + 1;
					for (int i = 0; i < sn; i++) {
						orderedMap.remove(0);
					}
				}
				orderedMap.put(key, cacheWrapper);
			}
		} else {
			synchronized (orderedMap) {
				orderedMap.put(key, cacheWrapper);
			}
		}
		// Stamped after insertion and outside the lock, so the entry briefly carries its old time.
		updateLastAccessTime(cacheWrapper);
	}

	public void delete(Object key) {
		synchronized (orderedMap) {
			orderedMap.remove(key);
		}
	}

	public CacheWrapper get(Object key) {
		synchronized (orderedMap) {
			CacheWrapper cacheWrapper = (CacheWrapper) orderedMap.get(key);
			if (cacheWrapper != null) {
				if (cacheWrapper.isOvertime()) {
					cacheWrapper.performTimeout();
					orderedMap.remove(key);
					return null;
				}
				updateLastAccessTime(cacheWrapper);
				return cacheWrapper;
			}
			return null;
		}
	}

	public void sweep() {
		CacheWrapper cacheWrapper;
		synchronized (orderedMap) {
			int size = orderedMap.size();
			int overtimeEnd = 0;
			// Stops at the first live entry, so a timed-out entry behind a live one stays until
			// get finds it.
			for (int i = 0; i < size; i++) {
				cacheWrapper = (CacheWrapper) orderedMap.getValue(i);
				if (cacheWrapper.isOvertime()) {
					overtimeEnd++;
				} else {
					break;
				}
			}
			// Works backward so each removal leaves the lower indices still to be visited
			// unchanged.
			for (int i = overtimeEnd - 1; i >= 0; i--) {
				cacheWrapper = (CacheWrapper) orderedMap.getValue(i);
				cacheWrapper.performTimeout();
				orderedMap.remove(i);
			}
		}
	}
}
