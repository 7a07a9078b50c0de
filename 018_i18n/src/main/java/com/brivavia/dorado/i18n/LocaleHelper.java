/*
 * Builds Locale objects from a language and a country, keeping one instance per pair, and derives
 * the default Locale from the common.locale settings.
 */
package com.brivavia.dorado.i18n;

import com.brivavia.dorado.common.Setting;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * Java Locale的帮助类。
 * 提供获取默认Locale以及按语言和国家获取（并缓存）Locale的方法。
 * 
 */
public final class LocaleHelper {

	/**
	 * Hashtable synchronizes each get and put; keys are the language_country strings built in
	 * getLocale.
	 */
	private static Map localeCache = new Hashtable();

	private LocaleHelper() {
	}

	/**
	 * 取得对象当前系统默认的Locale，

	 * @see com.brivavia.dorado.common.Setting
	 * @return 系统默认的Locale
	 */
	public static final Locale getDefaultLocale() {
		String language = Setting.getString("common.locale.language");
		String country = Setting.getString("common.locale.country");
		return getLocale(language, country);
	}

	public static final Locale getLocale(String language, String country) {
		// Joins both parts with an underscore, for example "zh" and "CN" give "zh_CN".
		String key = new StringBuffer().append(language).append('_')
				.append(country).toString();

		Locale locale = (Locale) localeCache.get(key);
		if (locale == null) {
			locale = new Locale(language, country);
			localeCache.put(key, locale);
		}
		return locale;
	}
}
