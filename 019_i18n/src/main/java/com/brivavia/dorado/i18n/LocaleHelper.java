/*
 * Pools Locale instances in a shared table keyed by language and country, and builds the default
 * locale from the common.locale settings.
 */
package com.brivavia.dorado.i18n;

import com.brivavia.dorado.common.Setting;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * 工具类，拥有对系统默认Locale实例进行的全局访问的相关方法。
 * 
 */
public final class LocaleHelper {
	/**
	 * 用于存储系统中已创建过的Locale实例。
	 */
	private static Map localeMap = new Hashtable();

	/**
	 * 空构造器，防止构造该类的实例。
	 */
	private LocaleHelper() {
	}

	/**
	 * 返回系统默认的Locale实例。
	 */
	public static Locale getDefaultLocale() {
		return getLocale(Setting.getString("common.locale.language"),
				Setting.getString("common.locale.country"));
	}

	/**
	 * 返回从系统Locale对象池中取出的特定Locale对象。
	 * 
	 * @param language
	 *            语种
	 * @param country
	 *            国家/地区
	 * @return 从系统Locale对象池中取出的特定Locale对象
	 */
	public static Locale getLocale(String language, String country) {
		// Both parts are joined with an underscore: "en" and "US" give "en_US", and an empty
		// country gives "en_".
		String key = new StringBuffer().append(language).append('_').append(
				country).toString();
		Locale locale = (Locale) localeMap.get(key);
		// The first request for a key creates and stores the Locale, so later requests get that
		// same instance.
		if (locale == null) {
			locale = new Locale(language, country);
			localeMap.put(key, locale);
		}
		return locale;
	}
}
