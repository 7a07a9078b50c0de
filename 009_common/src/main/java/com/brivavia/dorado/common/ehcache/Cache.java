/*
 * Declares the cache contract: wrap a key and value as an element, store it, read a value back by
 * key, and remove it, optionally without notifying replicators.
 */
package com.brivavia.dorado.common.ehcache;

/**
 * ehcache包装类。
 * 
 */
public abstract class Cache {

	public Cache(CacheProperties ehCacheProperties) {
	}

	public abstract ElementWrapper createElementWrapper(Object key, Object value);

	public abstract void putElement(ElementWrapper element);

	public abstract void putElement(ElementWrapper element,
			boolean doNotNotifyCacheReplicators);

	public abstract Object getCachedValue(Object key);

	public abstract void removeElement(Object key);

	public abstract void removeElement(Object key,
			boolean doNotNotifyCacheReplicators);
}
