/*
 * Resolves class names to Class objects and keeps each one it finds in a static Hashtable, so
 * later lookups skip class loading. Names that fail are not cached and are tried again on every
 * call.
 */
package com.brivavia.dorado.common.cache;

import java.util.Hashtable;
import java.util.Map;

/**
 * 按类名加载并缓存Class的工具类。
 */
public final class CacheUtils {

	private static Map classes = new Hashtable();

	private CacheUtils() {
	}

	/**
	 * 根据类名返回对应的Class，已加载过的Class从缓存中取得。
	 * <p>
	 * 先使用当前线程的ClassLoader，再使用加载本类的ClassLoader。
	 * 
	 * @param className
	 *            类名
	 * @return 对应的Class，类不存在时返回<code>null</code>。
	 */
	public static Class getClass(String className) {
		if (className == null) {
			return null;
		}
		Class cl = (Class) classes.get(className);
		if (cl == null) {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader != null) {
				try {
					cl = Class.forName(className, true, loader);
				} catch (ClassNotFoundException ex) {
					// try the loader of this class
				}
			}
			if (cl == null) {
				try {
					// The one-argument Class.forName uses the loader of CacheUtils, the fallback
					// when the context loader is absent or cannot find the class.
					cl = Class.forName(className);
				} catch (ClassNotFoundException ex) {
					return null;
				}
			}
			classes.put(className, cl);
		}
		return cl;
	}
}
