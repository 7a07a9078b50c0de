/*
 * Exposes ehcache's LRU, LFU and FIFO memory store eviction policies as constants of this
 * package's own class.
 */
package com.brivavia.dorado.common.ehcache;

import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

public class EHMemoryStoreEvictionPolicy {
	public static final MemoryStoreEvictionPolicy LRU = MemoryStoreEvictionPolicy.LRU;
	public static final MemoryStoreEvictionPolicy LFU = MemoryStoreEvictionPolicy.LFU;
	public static final MemoryStoreEvictionPolicy FIFO = MemoryStoreEvictionPolicy.FIFO;
}
