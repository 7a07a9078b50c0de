/*
 * Read access to a cache's contents: a combined hash code of every cached object, a textual
 * description at a requested detail level, and a key-to-value map of entries.
 */
package com.brivavia.dorado.common.cache;

import java.util.Map;

/**
 * 缓存信息的获取接口。
 */
public interface CacheInfo {

	/**
	 * 生成并返回缓存过的所有对象的HashCode。
	 */
	long getHashCode(boolean forceRefresh);

	String getDescription(int detailLevel);
	
	/**
	 * @return 返回缓存中所有缓存的对象。其Map中的key<-->value对为缓存对象的key<-->value。
	 */
	Map getAllCachedInfos();

}
