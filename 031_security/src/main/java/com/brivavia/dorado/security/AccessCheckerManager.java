/*
 * Resolves an AccessChecker from a class name and caches one instance per name in a shared,
 * synchronized table, so later lookups reuse it. The no-argument lookup takes the name from the
 * security.accessChecker setting.
 */
package com.brivavia.dorado.security;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.log.Log;

import java.util.Hashtable;
import java.util.Map;

/**
 * 访问检测器管理
 */
public final class AccessCheckerManager {

	private AccessCheckerManager() {
	}

	private static Map checks = new Hashtable();

	public static AccessChecker getAccessChecker() {
		String clazz = Setting.getString("security.accessChecker");
		return getAccessChecker(clazz);
	}

	public static AccessChecker getAccessChecker(String clazz) {
		AccessChecker check = (AccessChecker) checks.get(clazz);
		// On a class that cannot be found, accessed or instantiated, the error is logged and null
		// is returned; nothing is cached, so the next call tries again.
		if (check == null) {
			try {
				Class cl = Class.forName(clazz);
				check = (AccessChecker) cl.newInstance();
				checks.put(clazz, check);
			} catch (IllegalAccessException ex) {
				Log.error(ex);
			} catch (InstantiationException ex) {
				Log.error(ex);
			} catch (ClassNotFoundException ex) {
				Log.error(ex);
			}
		}
		return check;
	}
}
