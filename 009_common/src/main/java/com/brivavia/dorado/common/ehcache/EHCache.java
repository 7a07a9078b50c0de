/*
 * Backs the Cache API with an ehcache cache built from CacheProperties. The constructor maps the
 * policy name to an ehcache eviction policy and builds the cache. It then either registers the
 * cache with one shared CacheManager, loaded lazily from a classpath ehcache.xml, or initialises
 * it standalone. Elements put in must be the Element made by createElementWrapper, since the put
 * methods unwrap and cast it.
 */
package com.brivavia.dorado.common.ehcache;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

public class EHCache extends Cache {
	/**
	 * Keys are the exact names LRU, LFU and FIFO; any other policy name looks up null.
	 */
	private static Map evictionPolicyMap = new HashMap();

	private static CacheManager cacheManager;

	static {
		evictionPolicyMap.put("LRU", MemoryStoreEvictionPolicy.LRU);
		evictionPolicyMap.put("LFU", MemoryStoreEvictionPolicy.LFU);
		evictionPolicyMap.put("FIFO", MemoryStoreEvictionPolicy.FIFO);
	}

	private static CacheManager getCacheManager() {
		if (cacheManager == null) {
			URL url = EHCacheManagerUtils.class
					.getResource("/com/brivavia/dorado/common/cache/ehcache.xml");
			cacheManager = CacheManager.create(url);
		}
		return cacheManager;
	}

	private net.sf.ehcache.Cache cache;

	public EHCache(CacheProperties properties, boolean notManaged) {
		super(properties);

		cache = new net.sf.ehcache.Cache(properties.getName(), properties
				.getMaxElementsInMemory(),
				(MemoryStoreEvictionPolicy) evictionPolicyMap
						.get(properties.getMemoryStoreEvictionPolicy()),
				properties.isOverflowToDisk(), properties.getDiskStorePath(),
				properties.isEternal(), properties.getTimeToLiveSeconds(),
				properties.getTimeToIdleSeconds(), properties
						.isDiskPersistent(), properties
						.getDiskExpiryThreadIntervalSeconds(), null);

		// Unmanaged caches skip the manager, so they are initialised and bootstrapped here before
		// use.
		if (!notManaged) {
			getCacheManager().addCache(cache);
		} else {
			cache.initialise();
			cache.bootstrap();
		}
	}

	public ElementWrapper createElementWrapper(Object key, Object value) {
		return new EHElementWrapper(key, value);
	}

	public void putElement(ElementWrapper element) {
		cache.put((Element) element.getWrapperedObject());
	}

	public void putElement(ElementWrapper element,
			boolean doNotNotifyCacheReplicators) {
		cache.put((Element) element.getWrapperedObject(),
				doNotNotifyCacheReplicators);
	}

	public Object getCachedValue(Object key) {
		Element element = cache.get(key);
		// Returns null both for a missing key and for an entry whose value is null.
		return (element != null) ? element.getObjectValue() : null;
	}

	public void removeElement(Object key) {
		cache.remove(key);
	}

	public void removeElement(Object key, boolean doNotNotifyCacheReplicators) {
		cache.remove(key, doNotNotifyCacheReplicators);
	}
}
