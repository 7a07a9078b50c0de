/*
 * Creates EHCache instances by reflection, passing the properties and whether the cache stays out
 * of the shared CacheManager; createCache registers it, createUnmanagedCache does not.
 */
package com.brivavia.dorado.common.ehcache;

import java.lang.reflect.InvocationTargetException;

public abstract class EHCacheManagerUtils {
	private static final Class[] ARG_TYPES = new Class[] { CacheProperties.class, boolean.class };

	public static Cache createCache(CacheProperties ehCacheProperties)
			throws Exception {
		return doCreateCache(ehCacheProperties, false);
	}

	public static Cache createUnmanagedCache(CacheProperties cacheProperties)
			throws Exception {
		return doCreateCache(cacheProperties, true);
	}

	private static Cache doCreateCache(CacheProperties cacheProperties,
			boolean notManaged) throws SecurityException,
			NoSuchMethodException, InvocationTargetException,
			IllegalArgumentException, IllegalAccessException,
			InstantiationException, ClassNotFoundException {
		Class cl = Class.forName("com.brivavia.dorado.common.ehcache.EHCache");
		// The boolean is autoboxed to match the (CacheProperties, boolean) constructor; an
		// exception thrown inside that constructor arrives wrapped in InvocationTargetException.
		return (Cache) cl.getConstructor(ARG_TYPES).newInstance(
				new Object[] { cacheProperties, notManaged });
	}
}
