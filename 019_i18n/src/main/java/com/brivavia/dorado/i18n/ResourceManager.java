package com.brivavia.dorado.i18n;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.cache.CacheManager;
import com.brivavia.dorado.common.cache.FileCacheWrapper;
import com.brivavia.dorado.common.cache.HashCacheManager;
import com.brivavia.dorado.common.ehcache.Cache;
import com.brivavia.dorado.common.ehcache.CacheProperties;
import com.brivavia.dorado.common.ehcache.EHCacheManagerUtils;
import com.brivavia.dorado.common.ehcache.ElementWrapper;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.Printf;

import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * 用于管理特定baseName的ResourceBundle的工具类。
 * <p>
 * 该类的设计有着如下方面的特点：
 * <ul>
 * <li>
 * 该类的基础实现与标准的java.util.ResourceBundle相类似，即通过指定baseName与语言区域属性来获取资源。
 * </li>
 * <li>
 * 该类支持在DoradoContext的不同范围内设定资源的缺省语言区域。
 * </li>
 * <li>该类对底层ResourceBundle的使用方面采用了缓存池的方式。
 * </li>
 * <li>
 * 该类读取ResourceBundle文件的底层实现是基于Dorado应用框架提供的FileLoader体系的，
 * 在使用EHCache时，缓存中的资源过期后会被重新装入。
 * </li>
 * </ul>
 * </p>
 * <p>
 * 设定资源缺省语言区域属性的方式如下： <code>
 * 	DoradoContext myContext = DoradoContext.getCurrent();
 * 	myContext.setAttribute(DoradoContext.APPLICATION,
 * 		ResourceManager.DEFAULT_LOCALE_ATTRIBUTE_KEY, Locale.ENGLISH);
 * </code>
 * <p>
 * 该类提供了以下两个适用于不同场合的方法：
 * <ul>
 * <li>具有DoradoContext参数列表的系列方法会在查找默认ResourceBundle时使用默认值</li>
 * <li>具有Locale参数列表的系列方法直接使用指定的Locale参数的属性</li>
 * </ul>
 * </p>
 * 
 */
public class ResourceManager {
	/**
	 * getDefaultLocale(DoradoContext) reads this attribute and casts it, so the stored value must
	 * be a Locale.
	 */
	public static final String DEFAULT_LOCALE_ATTRIBUTE_KEY = "com.brivavia.dorado.i18n.ResourceManager.defaultLocale";
	private final String SUB_FOLDER = "i18n";

	/**
	 * Only one of these two fields is set: cache when "ehcacheEnabled" is true, resourcePool
	 * otherwise. If cache creation fails, both stay null, and getBundle logs the resulting error
	 * and returns null.
	 */
	private CacheManager resourcePool;
	private Cache cache;

	/**
	 * ResourceManager的唯一实例。
	 */
	private static ResourceManager instance;

	/**
	 * 私有构造器，根据配置初始化资源缓存。
	 */
	private ResourceManager() {
		if (Setting.getBoolean("ehcacheEnabled")) {
			String cacheName = "com.brivavia.dorado.i18n.ResourceCache";

			// The default count here is 200, while the hash pool below defaults to 100.
			int maxElementsInMemory = Setting.getInt("i18n.cache.maxCount",
					200);
			long timeToLiveSeconds = 0;

			// The setting is in milliseconds and is cut down to whole seconds, so 600000 gives 600
			// and anything under 1000 gives 0.
			long timeToIdleSeconds = Setting.getLong("i18n.cache.timeout") / 1000;

			CacheProperties cacheProperties = new CacheProperties();

			cacheProperties
					.setName("com.brivavia.dorado.i18n.ResourceCache");
			cacheProperties.setMaxElementsInMemory(maxElementsInMemory);
			cacheProperties.setTimeToLiveSeconds(timeToLiveSeconds);
			cacheProperties.setTimeToIdleSeconds(timeToIdleSeconds);

			try {
				cache = EHCacheManagerUtils.createCache(cacheProperties);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (cache == null) {
			// The sweep interval defaults to 30 * 1000, which is 30000.
			this.resourcePool = new HashCacheManager(Setting.getLong("i18n.cache.sweepInterval", 30 * 1000));
			resourcePool.setMaxCacheSize(Setting.getInt("i18n.cache.maxCount",100));
		}
	}

	/**
	 * 返回ResourceManager的唯一实例。
	 */
	public static synchronized ResourceManager getInstance() {
		// The method is synchronized, so concurrent first calls still build only one instance.
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * 根据特定的Locale取得相应的ResourceBundle对象。
	 * 
	 * @param baseName
	 *            ResourceBundle的baseName
	 * @param locale
	 *            特定的Locale
	 */
	public ResourceBundle getBundle(String baseName, Locale locale) {
		// MultiKey compares both parts, so equal baseName and Locale pairs share one cache entry.
		MultiKey multikey = new MultiKey(baseName, locale);
		ResourceBundle bundle = null;
		try {
			FileCacheWrapper wrapper = null;
			if (cache != null) {
				wrapper = (FileCacheWrapper) cache.getCachedValue(multikey);

				// 检查是否有超时的情况
				if (wrapper != null) {
					// An overtime entry is removed first, and the branch below reloads it from the
					// file and stores the result again.
					if (!wrapper.isOvertime()) {
						bundle = (ResourceBundle) wrapper.getObject();
					} else {
						cache.removeElement(multikey);
					}
				}

				if (bundle == null) {
					wrapper = createBundle(multikey);
					bundle = (ResourceBundle) wrapper.getObject();
					ElementWrapper element = cache.createElementWrapper(
							multikey, wrapper);
					cache.putElement(element);
				}
			} else {
				// This path never checks isOvertime, so a bundle is kept until the pool itself
				// drops it.
				wrapper = (FileCacheWrapper) resourcePool.get(multikey);

				// 缓存中不存在时创建并放入缓存
				if (wrapper == null) {
					wrapper = createBundle(multikey);
					resourcePool.forceAdd(multikey, wrapper);
				}
				bundle = (ResourceBundle) wrapper.getObject();
			}
		} catch (Exception e) {
			// Any failure, including an unreadable resource file, is logged here and the method
			// returns null.
			Log.error(e);
		}
		return bundle;
	}

	/**
	 * 创建ResourceBundle
	 * 
	 * @param multikey
	 *            由baseName与Locale组成的键
	 * @return 包装了ResourceBundle的缓存对象
	 * @throws Exception
	 *             读取资源文件失败时抛出
	 */
	private FileCacheWrapper createBundle(MultiKey multikey) throws Exception {
		FileCacheWrapper wrapper = null;
		// 从组合键中取出baseName与Locale
		Object[] keys = multikey.getKeys();
		String baseName = (String) keys[0];
		Locale locale = (Locale) keys[1];
		// Lookup order, for baseName "messages" and locale zh_CN: first
		// "i18n/messages_zh_CN.properties", then "i18n/messages.properties". There is no
		// language-only step. A locale with no country gives "messages_en.properties".
		FileLoader loader = FileLoaderFactory.createConfigLoader();
		StringBuffer path = new StringBuffer();
		path.append(SUB_FOLDER);
		// 优先查找与Locale对应的资源文件
		path.append(new StringBuffer().append("/").append(baseName).append("_")
				.append(locale.getLanguage()).append(
						locale.getCountry().length() > 0 ? "_" + locale.getCountry() : "").append(".properties")
				.toString());
		loader.setFile(path.toString());
		if (!loader.exists()) {
			// 不存在时使用不带Locale后缀的资源文件
			path = new StringBuffer();
			path.append(SUB_FOLDER);
			path.append(new StringBuffer().append("/").append(baseName).append(
					".properties").toString());
			// The fallback file is not checked for existence. If it cannot be opened, the
			// exception reaches getBundle.
			loader.setFile(path.toString());
		}

		InputStream in = loader.getInputStream();
		try {
			ResourceBundle bundle = new PropertyResourceBundle(in);
			// 创建新缓存
			wrapper = new FileCacheWrapper();
			wrapper.setObject(bundle);
			wrapper.setFileLoader(loader);
			// The timeout and check interval are stored on the wrapper that getBundle later asks
			// isOvertime.
			wrapper.setTimeout(Setting.getLong("i18n.cache.timeout"));
			wrapper
					.setMinCheckInterval(Setting
							.getLong("i18n.cache.minCheckInterval"));
		} finally {
			// The stream is closed even when parsing fails.
			in.close();
		}
		return wrapper;
	}

	/**
	 * 根据特定的baseName、locale与占位符参数返回线程方式国际化字符串。
	 * 
	 * @param locale
	 *            特定的Locale
	 * @param baseName
	 *            ResourceBundle的baseName
	 * @param key
	 *            ResourceBundle中的特定属性名
	 * @param params
	 *            占位符参数
	 * @return ResourceBundle中的特定属性名，如果找不到资源文件时返回空字符串
	 */
	public String getString(Locale locale, String baseName, String key,
			Object[] params) {
		ResourceBundle bundle = getBundle(baseName, locale);
		if (bundle != null) {
			String s = null;
			try {
				// If the key is missing, s stays null and the method returns null. The empty
				// string is returned only when there is no bundle.
				s = bundle.getString(key);
				// This unescapes Java escapes still present after properties parsing, such as a
				// literal backslash followed by n.
				s = StringEscapeUtils.unescapeJava(s);
			} catch (MissingResourceException e) {
			}
			// A null or empty params array returns the text without formatting.
			if (params != null && params.length > 0) {
				s = Printf.format(s, params);
			}
			return s;
		} else {
			return "";
		}
	}

	/**
	 * 根据特定的baseName、locale返回线程方式国际化字符串。
	 * 
	 * @param locale
	 *            特定的Locale
	 * @param baseName
	 *            ResourceBundle的baseName
	 * @param key
	 *            ResourceBundle中的特定属性名
	 * @return ResourceBundle中的特定属性名，如果找不到资源文件时返回空字符串
	 */
	public String getString(Locale locale, String baseName, String key) {
		// The empty array makes the formatting step above skip Printf.
		return getString(locale, baseName, key, new Object[0]);
	}

	/**
	 * 根据特定的baseName、locale与单一占位符参数返回线程方式国际化字符串。
	 * 
	 * @param locale
	 *            特定的Locale
	 * @param baseName
	 *            ResourceBundle的baseName
	 * @param key
	 *            ResourceBundle中的特定属性名
	 * @param arg0
	 *            占位符参数。
	 * @return ResourceBundle中的特定属性名，如果找不到资源文件时返回空字符串
	 */
	public String getString(Locale locale, String baseName, String key,
			Object arg0) {
		return getString(locale, baseName, key, new Object[] { arg0 });
	}

	/**
	 * 根据特定的baseName、locale与两个占位符参数返回线程方式国际化字符串。
	 * 
	 * @param locale
	 *            特定的Locale
	 * @param baseName
	 *            ResourceBundle的baseName
	 * @param key
	 *            ResourceBundle中的特定属性名
	 * @param arg0
	 *            占位符参数。
	 * @param arg1
	 *            占位符参数。
	 * @return ResourceBundle中的特定属性名，如果找不到资源文件时返回空字符串
	 */
	public String getString(Locale locale, String baseName, String key,
			Object arg0, Object arg1) {
		return getString(locale, baseName, key, new Object[] { arg0, arg1 });
	}

	/**
	 * 根据特定的baseName、locale与三个占位符参数返回线程方式国际化字符串。
	 * 
	 * @param locale
	 *            特定的Locale
	 * @param baseName
	 *            ResourceBundle的baseName
	 * @param key
	 *            ResourceBundle中的特定属性名
	 * @param arg0
	 *            占位符参数。
	 * @param arg1
	 *            占位符参数。
	 * @param arg2
	 *            占位符参数。
	 * @return ResourceBundle中的特定属性名，如果找不到资源文件时返回空字符串
	 */
	public String getString(Locale locale, String baseName, String key,
			Object arg0, Object arg1, Object arg2) {
		return getString(locale, baseName, key, new Object[] { arg0, arg1,
				arg2 });
	}

	/**
	 * 在默认范围（5）内设定默认Locale语言区域属性值。
	 * 
	 * @param context
	 *            DoradoContext对象
	 * @param locale
	 *            默认的Locale
	 */
	public void setDefaultLocale(DoradoContext context, Locale locale) {
		// The attribute is written with a scope, but getDefaultLocale reads it without one.
		this.setDefaultLocale(context, 5, locale);
	}

	/**
	 * 设定特定范围内的默认Locale语言区域属性值。
	 * 
	 * @param context
	 *            DoradoContext对象
	 * @param scope
	 *            属性的存储范围
	 * @param locale
	 *            默认的Locale
	 */
	public void setDefaultLocale(DoradoContext context, int scope,
			Locale locale) {
		context.setAttribute(scope, DEFAULT_LOCALE_ATTRIBUTE_KEY, locale);
	}

	/**
	 * 返回特定上下文环境中的默认Locale语言区域属性值。
	 * 
	 * @param context
	 *            DoradoContext对象
	 * @return DoradoContext中存储的默认Locale语言区域属性值， 如果不存在该属性时则返回系统默认的语言区域属性值。
	 */
	public Locale getDefaultLocale(DoradoContext context) {
		// If the attribute is absent, the locale comes from the "common.locale" settings through
		// LocaleHelper.
		Locale locale = (Locale) context.getAttribute(DEFAULT_LOCALE_ATTRIBUTE_KEY);
		if (locale != null) {
			return locale;
		} else {
			return LocaleHelper.getDefaultLocale();
		}
	}

	/**
	 * 根据特定的DoradoContext对象、baseName返回ResourceBundle对象。
	 * <p>
	 * 该ResourceBundle对象使用的语言区域属性取自DoradoContext中存储的默认Locale。
	 * </p>
	 * 
	 * @param context
	 *            DoradoContext对象
	 * @param baseName
	 *            ResourceBundle的baseName
	 */
	public ResourceBundle getBundle(DoradoContext context, String baseName) {
		return getBundle(baseName, getDefaultLocale(context));
	}

	/**
	 * 根据特定的DoradoContext对象、 baseName与占位符参数返回线程方式国际化字符串。
	 * <p>
	 * 该方法在对DoradoContext中存储的语言区域属性进行检索时使用的属性名，是常量
	 * {@link #DEFAULT_LOCALE_ATTRIBUTE_KEY}中定义值。
	 * </p>
	 * 
	 * @param context
	 *            DoradoContext对象
	 * @param baseName
	 *            ResourceBundle的baseName
	 * @param key
	 *            ResourceBundle中的特定属性名
	 * @param params
	 *            占位符参数
	 * @return ResourceBundle中的特定属性名，如果找不到资源文件时返回空字符串
	 */
	public String getString(DoradoContext context, String baseName, String key,
			Object[] params) {
		// The context overloads resolve the locale once and then delegate to the Locale versions.
		return getString(getDefaultLocale(context), baseName, key, params);
	}

	/**
	 * 根据特定的DoradoContext对象、 baseName返回线程方式国际化字符串。
	 * <p>
	 * 该方法在对DoradoContext中存储的语言区域属性进行检索时使用的属性名，是常量
	 * {@link #DEFAULT_LOCALE_ATTRIBUTE_KEY}中定义值。
	 * </p>
	 * 
	 * @param context
	 *            DoradoContext对象
	 * @param baseName
	 *            ResourceBundle的baseName
	 * @param key
	 *            ResourceBundle中的特定属性名
	 * @return ResourceBundle中的特定属性名，如果找不到资源文件时返回空字符串
	 */
	public String getString(DoradoContext context, String baseName, String key) {
		return getString(getDefaultLocale(context), baseName, key);
	}

	/**
	 * 根据特定的DoradoContext对象、baseName与单一占位符参数返回线程方式国际化字符串。
	 * <p>
	 * 该方法在对DoradoContext中存储的语言区域属性进行检索时使用的属性名，是常量
	 * {@link #DEFAULT_LOCALE_ATTRIBUTE_KEY}中定义值。
	 * </p>
	 * 
	 * @param context
	 *            DoradoContext对象
	 * @param baseName
	 *            ResourceBundle的baseName
	 * @param key
	 *            ResourceBundle中的特定属性名
	 * @param arg0
	 *            占位符参数
	 * @return ResourceBundle中的特定属性名，如果找不到资源文件时返回空字符串
	 */
	public String getString(DoradoContext context, String baseName,
			String key, Object arg0) {
		return getString(getDefaultLocale(context), baseName, key, arg0);
	}

	/**
	 * 根据特定的DoradoContext对象、baseName与两个占位符参数返回线程方式国际化字符串。
	 * <p>
	 * 该方法在对DoradoContext中存储的语言区域属性进行检索时使用的属性名，是常量
	 * {@link #DEFAULT_LOCALE_ATTRIBUTE_KEY}中定义值。
	 * </p>
	 * 
	 * @param context
	 *            DoradoContext对象
	 * @param baseName
	 *            ResourceBundle的baseName
	 * @param key
	 *            ResourceBundle中的特定属性名
	 * @param arg0
	 *            占位符参数
	 * @param arg1
	 *            占位符参数
	 * @return ResourceBundle中的特定属性名，如果找不到资源文件时返回空字符串
	 */
	public String getString(DoradoContext context, String baseName,
			String key, Object arg0, Object arg1) {
		return getString(getDefaultLocale(context), baseName, key, arg0, arg1);
	}

	/**
	 * 根据特定的DoradoContext对象、baseName与三个占位符参数返回线程方式国际化字符串。
	 * <p>
	 * 该方法在对DoradoContext中存储的语言区域属性进行检索时使用的属性名，是常量
	 * {@link #DEFAULT_LOCALE_ATTRIBUTE_KEY}中定义值。
	 * </p>
	 * 
	 * @param context
	 *            DoradoContext对象
	 * @param baseName
	 *            ResourceBundle的baseName
	 * @param key
	 *            ResourceBundle中的特定属性名
	 * @param arg0
	 *            占位符参数
	 * @param arg1
	 *            占位符参数
	 * @param arg2
	 *            占位符参数
	 * @return ResourceBundle中的特定属性名，如果找不到资源文件时返回空字符串
	 */
	public String getString(DoradoContext context, String baseName,
			String key, Object arg0, Object arg1, Object arg2) {
		return getString(getDefaultLocale(context), baseName, key, arg0, arg1,
				arg2);
	}
}
