/*
 * Makes a cachable file wrapper a cache entry whose timeout handling discards both its file loader
 * and the loaded object at once.
 */
package com.brivavia.dorado.common.cache;

import com.brivavia.dorado.common.pool.CachableFileWrapper;

/**
 * 对于文件缓存，由于其对象占用的内存可能会比较大，因此若有超时的情况，应立即释放所占的内存空间。
 */
public class FileCacheWrapper extends CachableFileWrapper implements
		CacheWrapper {

	public void performTimeout() {
		setFileLoader(null);
		setObject(null);
	}

}
