/*
 * Builds AccessChecker instances by class name and caches one per name so later lookups reuse it.
 */
package com.brivavia.dorado.security;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.log.Log;

import java.util.Hashtable;
import java.util.Map;

public final class AccessCheckerManager {
	/**
	 * Keyed by class name; a null name makes the lookup throw NullPointerException.
	 */
	private static Map checkers = new Hashtable();
	
	private AccessCheckerManager() {
	}
	
	public static final AccessChecker getAccessChecker() {
		String className = Setting.getString("security.accessChecker");
		return getAccessChecker(className);
	}
	
	/**
	 * Synchronized so that concurrent first calls for one name create a single instance.
	 */
	public static final synchronized AccessChecker getAccessChecker(String className) {
		AccessChecker checker = (AccessChecker)checkers.get(className);
		if (checker == null) {
			// On a logged failure nothing is cached and null is returned, so the next call tries
			// again.
			try {
				Class clazz = Class.forName(className);
				checker = (AccessChecker)clazz.newInstance();
				checkers.put(className, checker);
			} catch (IllegalAccessException e) {
				Log.error(e);
			} catch (InstantiationException e) {
				Log.error(e);
			} catch (ClassNotFoundException e) {
				Log.error(e);
			}
		}
		return checker;
	}
}
