/*
 * Looks up system descriptions and license information through one shared CacheInfo instance,
 * created on first use; failures become null or an empty map.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.common.cache.CacheInfo;
import com.brivavia.dorado.common.cache.CacheUtils;

import java.util.HashMap;
import java.util.Map;

public class SystemInfoSeekerImpl implements SystemInfoSeeker {
	/**
	 * Shared by all instances; stays null until a first lookup succeeds.
	 */
	private static CacheInfo ciu;

	private static CacheInfo getCacheInfoUtils() throws IllegalAccessException,
			InstantiationException {
		if (ciu == null) {
			// The implementation is loaded by name and created once.
			Class cacheInfoClass = CacheUtils
					.getClass("com.brivavia.dorado.common.cache.CacheInfoImpl");
			ciu = (CacheInfo) cacheInfoClass.newInstance();
		}
		return ciu;
	}

	public String getSystemInfo(int checkKey) {
		try {
			CacheInfo ciu = getCacheInfoUtils();
			return ciu.getDescription(checkKey);
		} catch (Exception ex) {
			// Any failure, including class loading, gives null rather than an exception.
			return null;
		}
	}

	public Map getLicenseInfo() {
		try {
			CacheInfo ciu = getCacheInfoUtils();
			return ciu.getAllCachedInfos();
		} catch (Exception ex) {
			// On failure, callers get an empty map instead of null.
			return new HashMap();
		}
	}

}
