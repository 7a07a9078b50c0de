package com.brivavia.dorado.i18n;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.cache.CacheManager;
import com.brivavia.dorado.common.cache.FileCacheWrapper;
import com.brivavia.dorado.common.cache.HashCacheManager;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.Printf;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * 国际化语言的资源管理器。
 * 
 * <pre>
 * 配置的属性项主要有：&lt;/br&gt;
 * &lt;ul&gt;
 * &lt;li&gt;i18n.cache.minCheckInterval - 最小检查间隔（毫秒）&lt;/li&gt;
 * &lt;li&gt;i18n.cache.maxCount - 最大缓存数量&lt;/li&gt;
 * &lt;li&gt;i18n.cache.timeout - 缓存空闲时间自动清理的限制（毫秒）&lt;/li&gt;
 * &lt;li&gt;i18n.cache.sweepInterval - 缓存空闲时间自动清理的间隔（毫秒）&lt;/li&gt;
 * &lt;/ul&gt;
 * </pre>
 * 
 * 资源文件从"i18n/名称_语言_国家.properties"加载，找不到时改用"i18n/名称.properties"。
 * <p>
 * ResourceManager采用Singleton模式，唯一实例可以通过成员方法{@link #getInstance()}的静态方法获得。
 * </p>
 * 
 * @see ResourceBundle
 * 
 */

public class ResourceManager {
	/** 设置运行环境下当前默认Locale的key */
	public static final String DEFAULT_LOCALE_ATTRIBUTE_KEY = "com.brivavia.dorado.i18n.ResourceManager.defaultLocale";

	/**
	 * Holds one FileCacheWrapper per pair of baseName and Locale.
	 */
	private CacheManager cacheManager;

	private static ResourceManager instance;

	/**
	 * 创建一个ResourceManager实例并进行相应的初始化。
	 */
	private ResourceManager() {
		// Without settings, the cache sweeps every 30000 ms and keeps at most 100 bundles.
		cacheManager = new HashCacheManager(Setting.getLong(
				"i18n.cache.sweepInterval", 30000L));
		cacheManager.setMaxCacheSize(Setting.getInt("i18n.cache.maxCount", 100));
	}

	/**
	 * 取得ResourceManager的唯一实例。
	 * <p>
	 * ResourceManager采用Singleton模式，唯一实例可以通过成员方法{@link #getInstance()}的静态方法获得。
	 * </p>
	 * 
	 * @return ResouceManager的唯一实例。
	 */
	synchronized public static ResourceManager getInstance() {
		// Creation is lazy, and because the method is synchronized only one instance is ever
		// built.
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * 取得指定Bundle编号和Locale相匹配的资源。
	 * 
	 * @param baseName
	 *            Bundle编号
	 * @param locale
	 *            语言环境
	 * @return 资源的ResourceBundle
	 */
	public ResourceBundle getBundle(String baseName, Locale locale) {
		// MultiKey compares both parts, so each locale of a bundle is cached separately.
		MultiKey key = new MultiKey(baseName, locale);
		ResourceBundle bundle = null;
		try {
			FileCacheWrapper wrapper = (FileCacheWrapper) cacheManager.get(key);
			// On a miss the file is loaded and stored with forceAdd before its object is read.
			if (wrapper == null) {
				wrapper = loadWrapper(key);
				cacheManager.forceAdd(key, wrapper);
			}
			bundle = (ResourceBundle) wrapper.getObject();
		} catch (Exception e) {
			// Any load or parse failure is logged, and the caller then gets null instead of an
			// exception.
			Log.error(e);
		}
		return bundle;
	}

	/**
	 * For example, baseName "messages" with Locale zh_CN reads "i18n/messages_zh_CN.properties". A
	 * Locale without a country yields "i18n/messages_zh.properties".
	 */
	private FileCacheWrapper loadWrapper(MultiKey key) throws Exception {
		ResourceBundle bundle = null;
		Object[] keys = key.getKeys();
		String baseName = (String) keys[0];
		Locale locale = (Locale) keys[1];

		FileLoader fileLoader = FileLoaderFactory.createConfigLoader();
		try {
			StringBuffer fileNameBuffer = new StringBuffer();
			fileNameBuffer.append("i18n");
			StringBuffer buffer = new StringBuffer();
			buffer.append("/").append(baseName).append("_")
					.append(locale.getLanguage()).append(locale.getCountry().length() > 0 ? "_" : "")
					.append(locale.getCountry()).append(".properties");
			fileNameBuffer.append(buffer.toString());
			fileLoader.setFile(fileNameBuffer.toString());
		} catch (FileNotFoundException e) {
			// The plain "i18n/messages.properties" is used only when setFile throws
			// FileNotFoundException for the locale-specific file.
			StringBuffer fileNameBuffer = new StringBuffer();
			fileNameBuffer.append("i18n");
			StringBuffer buffer = new StringBuffer();
			buffer.append("/").append(baseName).append(".properties");
			fileNameBuffer.append(buffer.toString());
			fileLoader.setFile(fileNameBuffer.toString());
		}
		InputStream inputStream = fileLoader.getInputStream();
		FileCacheWrapper wrapper = null;
		try {
			bundle = new PropertyResourceBundle(inputStream);
			wrapper = new FileCacheWrapper();
			wrapper.setObject(bundle);
			wrapper.setFileLoader(fileLoader);
			// Timeout and minCheckInterval are read from settings with no default value.
			wrapper.setTimeout(Setting.getLong("i18n.cache.timeout"));
			wrapper.setMinCheckInterval(Setting
					.getLong("i18n.cache.minCheckInterval"));
		} finally {
			// The stream is closed in finally, so a file that fails to parse does not leave it
			// open.
			inputStream.close();
		}
		return wrapper;
	}

	/**
	 * 取得指定Bundle编号和Locale相匹配的资源中的符合给定名称的字符串。 支持格式化占位符。
	 * 
	 * @param bundleName
	 *            Bundle编号。
	 * @param locale
	 *            语言环境。
	 * @param name
	 *            字符串名称。
	 * @param arguments
	 *            用于对字符串进行格式化的参数。
	 * @return 格式化后的字符串。
	 */
	public String getString(Locale locale, String bundleName, String name,
			Object[] arguments) {
		// Returns "" when no bundle loads. With no arguments, a missing name returns null.
		ResourceBundle bundle = getBundle(bundleName, locale);
		if (bundle != null) {
			String str = null;
			try {
				String escapedStr = bundle.getString(name);
				// Properties parsing already resolves one level of escapes, and this resolves a
				// second. For example, the file text \\n becomes \n and then a newline.
				str = StringEscapeUtils.unescapeJava(escapedStr);
			} catch (MissingResourceException e) {
			}
			// Formatting runs only with at least one argument, so a plain lookup never passes
			// through Printf.
			if (arguments != null && arguments.length > 0) {
				str = Printf.format(str, arguments);
			}
			return str;
		} else {
			return "";
		}
	}

	/**
	 * 取得指定Bundle编号和Locale相匹配的资源中的符合给定名称的字符串。
	 * 
	 * @param bundleName
	 *            Bundle编号
	 * @param locale
	 *            语言环境
	 * @param name
	 *            字符串名称。
	 * @return 字符串。
	 */
	public String getString(Locale locale, String bundleName, String name) {
		// An empty array means the value is returned without formatting.
		return getString(locale, bundleName, name, new Object[0]);
	}

	/**
	 * 取得指定Bundle编号和Locale相匹配的资源文件中的，符合给定名称的字符串，并使用给定的参数替换其中的占位符。
	 * 
	 * @param bundleName
	 *            Bundle编号
	 * @param locale
	 *            语言环境
	 * @param name
	 *            字符串名称。
	 * @param arg0
	 *            用于替换占位符的参数。
	 * @return 替换占位符后的字符串。
	 */
	public String getString(Locale locale, String bundleName, String name,
			Object arg0) {
		return getString(locale, bundleName, name, new Object[] { arg0 });
	}

	/**
	 * 取得指定Bundle编号和Locale相匹配的资源文件中的，符合给定名称的字符串，并使用给定的参数替换其中的占位符。
	 * 
	 * @param bundleName
	 *            Bundle编号
	 * @param locale
	 *            语言环境
	 * @param name
	 *            字符串名称。
	 * @param arg0
	 *            用于替换占位符的参数。
	 * @param arg1
	 *            用于替换占位符的参数。
	 * @return 替换占位符后的字符串。
	 */
	public String getString(Locale locale, String bundleName, String name,
			Object arg0, Object arg1) {
		return getString(locale, bundleName, name, new Object[] { arg0, arg1 });
	}

	/**
	 * 取得指定Bundle编号和Locale相匹配的资源文件中的，符合给定名称的字符串，并使用给定的参数替换其中的占位符。
	 * 
	 * @param bundleName
	 *            Bundle编号
	 * @param locale
	 *            语言环境
	 * @param name
	 *            字符串名称。
	 * @param arg0
	 *            用于替换占位符的参数。
	 * @param arg1
	 *            用于替换占位符的参数。
	 * @param arg2
	 *            用于替换占位符的参数。
	 * @return 替换占位符后的字符串。
	 */
	public String getString(Locale locale, String bundleName, String name,
			Object arg0, Object arg1, Object arg2) {
		return getString(locale, bundleName, name, new Object[] { arg0, arg1,
				arg2 });
	}

	/**
	 * 设置运行环境下当前默认的Locale，使用默认的作用范围。
	 * 
	 * @param context
	 *            运行环境。
	 * @param defaultLocale
	 *            当前默认Locale。
	 * @see #DEFAULT_LOCALE_ATTRIBUTE_KEY
	 */
	public void setDefaultLocale(DoradoContext context, Locale defaultLocale) {
		setDefaultLocale(context, 5, defaultLocale);
	}

	/**
	 * 设置运行环境下当前默认的Locale，并指定作用范围。
	 * 
	 * @param context
	 *            运行环境。
	 * @param scope
	 *            作用范围。
	 * @param defaultLocale
	 *            当前默认Locale。
	 * @see #DEFAULT_LOCALE_ATTRIBUTE_KEY
	 */
	public void setDefaultLocale(DoradoContext context, int scope,
			Locale defaultLocale) {
		context.setAttribute(scope, DEFAULT_LOCALE_ATTRIBUTE_KEY, defaultLocale);
	}

	/**
	 * 取得当前默认的Locale。 该属性的定义见{@link #DEFAULT_LOCALE_ATTRIBUTE_KEY}。
	 * 
	 * @param context
	 *            运行环境。
	 * @return 当前默认Locale。
	 */
	public Locale getDefaultLocale(DoradoContext context) {
		// A Locale stored in the context takes precedence over the settings-based default.
		Locale defaultLocale = (Locale) context
				.getAttribute(DEFAULT_LOCALE_ATTRIBUTE_KEY);
		if (defaultLocale != null) {
			return defaultLocale;
		}
		// Falls back to the common.locale.language and common.locale.country settings.
		return LocaleHelper.getDefaultLocale();
	}

	/**
	 * 取得当前默认Locale相匹配的资源中的ResourceBundle。
	 * 
	 * @param context
	 *            运行环境。
	 * @param bundleName
	 *            Bundle编号。
	 * @return 符合条件的的ResourceBundle。
	 */
	public ResourceBundle getBundle(DoradoContext context, String bundleName) {
		Locale locale = getDefaultLocale(context);
		return getBundle(bundleName, locale);
	}

	/**
	 * 取得当前默认Locale和指定Bundle编号相匹配的资源中的符合给定名称的字符串。 支持格式化占位符。
	 * 
	 * @param context
	 *            运行环境。
	 * @param bundleName
	 *            Bundle编号。
	 * @param name
	 *            字符串名称。
	 * @param arguments
	 *            用于对字符串进行格式化的参数。
	 * @return 格式化后的字符串。
	 */
	public String getString(DoradoContext context, String bundleName,
			String name, Object[] arguments) {
		Locale locale = getDefaultLocale(context);
		return getString(locale, bundleName, name, arguments);
	}

	/**
	 * 取得当前默认Locale和指定Bundle编号相匹配的资源中的符合给定名称的字符串。
	 * 
	 * @param context
	 *            运行环境。
	 * @param bundleName
	 *            Bundle编号。
	 * @param name
	 *            字符串名称。
	 * @return 字符串。
	 */
	public String getString(DoradoContext context, String bundleName, String name) {
		Locale locale = getDefaultLocale(context);
		return getString(locale, bundleName, name);
	}

	/**
	 * 取得当前默认Locale和指定Bundle编号相匹配的资源中的符合给定名称的字符串，并使用给定的参数替换其中的占位符。
	 * 
	 * @param context
	 *            运行环境。
	 * @param bundleName
	 *            Bundle编号。
	 * @param name
	 *            字符串名称。
	 * @param arg0
	 *            用于替换占位符的参数。
	 * @return 根据给定的参数替换其中的占位符后的字符串。
	 */
	public String getString(DoradoContext context, String bundleName,
			String name, Object arg0) {
		Locale locale = getDefaultLocale(context);
		return getString(locale, bundleName, name, arg0);
	}

	/**
	 * 取得当前默认Locale和指定Bundle编号相匹配的资源中的符合给定名称的字符串，并使用给定的参数替换其中的占位符。
	 * 
	 * @param context
	 *            运行环境。
	 * @param bundleName
	 *            Bundle编号。
	 * @param name
	 *            字符串名称。
	 * @param arg0
	 *            用于替换占位符的参数。
	 * @param arg1
	 *            用于替换占位符的参数。
	 * @return 根据给定的参数替换其中的占位符后的字符串。
	 */
	public String getString(DoradoContext context, String bundleName,
			String name, Object arg0, Object arg1) {
		Locale locale = getDefaultLocale(context);
		return getString(locale, bundleName, name, arg0, arg1);
	}

	/**
	 * 取得当前默认Locale和指定Bundle编号相匹配的资源中的符合给定名称的字符串，并使用给定的参数替换其中的占位符。
	 * 
	 * @param context
	 *            运行环境。
	 * @param bundleName
	 *            Bundle编号。
	 * @param name
	 *            字符串名称。
	 * @param arg0
	 *            用于替换占位符的参数。
	 * @param arg1
	 *            用于替换占位符的参数。
	 * @param arg2
	 *            用于替换占位符的参数。
	 * @return 根据给定的参数替换其中的占位符后的字符串。
	 */
	public String getString(DoradoContext context, String bundleName,
			String name, Object arg0, Object arg1, Object arg2) {
		Locale locale = getDefaultLocale(context);
		return getString(locale, bundleName, name, arg0, arg1, arg2);
	}
}
