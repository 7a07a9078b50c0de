/*
 * Resolves an AccessChecker from a class name by creating it through reflection on first request
 * and caching it in a Hashtable, so later requests with that name return the same instance. The
 * no-argument form takes the name from the "security.accessChecker" setting.
 */
package com.brivavia.dorado.security;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.log.Log;

import java.util.Hashtable;
import java.util.Map;

public final class AccessCheckerManager {
	private static Map checkers = new Hashtable();

	private AccessCheckerManager() {
	}

	public static final AccessChecker getAccessChecker() {
		String className = Setting.getString("security.accessChecker");
		return getAccessChecker(className);
	}

	public static final AccessChecker getAccessChecker(String className) {
		// A null class name makes the Hashtable lookup throw NullPointerException.
		AccessChecker checker = (AccessChecker) checkers.get(className);
		if (checker == null) {
			try {
				Class clazz = Class.forName(className);
				// The class needs an accessible no-argument constructor, and a class that does not
				// implement AccessChecker throws an uncaught ClassCastException here.
				checker = (AccessChecker) clazz.newInstance();
				checkers.put(className, checker);
			} catch (IllegalAccessException e) {
				Log.error(e);
			} catch (InstantiationException e) {
				Log.error(e);
			} catch (ClassNotFoundException e) {
				Log.error(e);
			}
		}
		// Null after a logged failure; failures are not cached, so each later call tries to load
		// the class again.
		return checker;
	}
}
