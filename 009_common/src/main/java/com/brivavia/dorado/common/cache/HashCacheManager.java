/*
 * Keeps cached entries in a Hashtable with no ordering. The limit is strict in add but soft in
 * forceAdd. forceAdd first sweeps timed-out entries, then evicts the entries with the oldest
 * last-access time until the new one fits. Expired entries are removed either lazily in get or in
 * bulk by sweep.
 */
package com.brivavia.dorado.common.cache;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 基于<code>Hashtable</code>的<code>CacheManager</code>实现。
 */
public class HashCacheManager extends CacheManager {

	private Map cacheMap;

	public HashCacheManager(long sweepInterval) {
		super(sweepInterval);

		cacheMap = new Hashtable();
	}

	public void add(Object key, CacheWrapper cacheWrapper) {
		if (cacheWrapper == null) {
			throw new NullPointerException();
		}
		synchronized (cacheMap) {
			int maxCacheSize = getMaxCacheSize();
			// A full cache rejects the entry here rather than evicting anything.
			if (maxCacheSize > 0 && cacheMap.size() >= maxCacheSize) {
				throw new IllegalStateException("Too many cached object!");
			}
			cacheMap.put(key, cacheWrapper);
		}
	}

	public void forceAdd(Object key, CacheWrapper cacheWrapper) {
		if (cacheWrapper == null) {
			throw new NullPointerException();
		}
		int maxCacheSize = getMaxCacheSize();
		if (maxCacheSize > 0 && cacheMap.size() >= maxCacheSize) {
			// Sweeping first lets expired entries free room before any live entry is evicted.
			sweep();
			synchronized (cacheMap) {
				int size = cacheMap.size();
				if (size >= maxCacheSize) {
					// For example, with a limit of 3 and 5 entries left after the sweep, sn is 3.
					// The loop removes three entries, leaving 2, and the put below brings the
					// count back to 3.
					int sn = size - maxCacheSize + 1;
					// 逐个移除最久未访问的缓存对象
					for (int i = 0; i < sn; i++) {
						Object deleteKey = null;
						long time = Long.MAX_VALUE;
						Iterator it = cacheMap.keySet().iterator();
						while (it.hasNext()) {
							Object k = it.next();
							CacheWrapper cw = (CacheWrapper) cacheMap.get(k);
							if (time > cw.getLastAccessTime()) {
								time = cw.getLastAccessTime();
								deleteKey = k;
							}
						}
						// Stays null only when no entry has a last-access time below
						// Long.MAX_VALUE, so the loop stops rather than removing a null key.
						if (deleteKey == null) {
							break;
						}
						cacheMap.remove(deleteKey);
					}
				}
				cacheMap.put(key, cacheWrapper);
			}
		} else {
			cacheMap.put(key, cacheWrapper);
		}
	}

	public void delete(Object key) {
		cacheMap.remove(key);
	}

	/**
	 * Does not refresh the last-access time, so an entry ages from when its wrapper last set that
	 * time.
	 */
	public CacheWrapper get(Object key) {
		synchronized (cacheMap) {
			CacheWrapper cacheWrapper = (CacheWrapper) cacheMap.get(key);
			if (cacheWrapper != null) {
				if (cacheWrapper.isOvertime()) {
					cacheWrapper.performTimeout();
					cacheMap.remove(key);
					return null;
				}
				return cacheWrapper;
			}
			return null;
		}
	}

	public void sweep() {
		synchronized (cacheMap) {
			CacheWrapper value;
			List overtimeList = new ArrayList();
			// Copies the keys to an array so the map can be read while later removals change it.
			Object[] keys = cacheMap.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				Object key = keys[i];
				value = (CacheWrapper) cacheMap.get(key);
				if (value.isOvertime()) {
					value.performTimeout();
					overtimeList.add(key);
				}
			}

			int size = overtimeList.size();
			for (int i = 0; i < size; i++) {
				Object key = overtimeList.get(i);
				cacheMap.remove(key);
			}
		}
	}
}
