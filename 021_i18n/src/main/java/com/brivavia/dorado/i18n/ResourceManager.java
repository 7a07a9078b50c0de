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
 * 国际化资源管理器。
 * <p>
 * 该管理器使用Apache的commons-collections-xx.jar包实现，请确保类路径中有这些类库。
 * </P>
 * 
 * <pre>
 * Locale locale = Locale.getDefault();
 * String MyResource = &quot;MyResource&quot;;
 * String title = ResourceManager.getInstance().getString(locale, MyResource, &quot;hello&quot;);
 * 
 * </pre>
 */
public class ResourceManager {
	/**
	 * 保存默认语言环境信息的Attribute的键值。 默认语言环境的功能主要用于对某个Web请求使用特定的语言配置。
	 */
	public static final String DEFAULT_LOCALE_ATTRIBUTE_KEY = "com.brivavia.dorado.i18n.ResourceManager.defaultLocale";

	private CacheManager cacheManager;
	private Cache cache;
	private static ResourceManager instance;

	/**
	 * 取得国际化资源管理器实例。
	 */
	public static synchronized ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * Settings are read once, on the first getInstance call. Exactly one of cache or cacheManager
	 * is assigned here, and getBundle picks its branch by testing cache for null.
	 */
	private ResourceManager() {
		boolean ehcacheEnabled = Setting.getBoolean("ehcacheEnabled");
		if (ehcacheEnabled) {
			// The ehcache branch defaults to 200 entries, while the hash branch below defaults to
			// 100.
			int maxCount = Setting.getInt("i18n.cache.maxCount", 200);
			long sweepInterval = 0;
			// The setting is in milliseconds but the cache expects seconds, e.g. 60000 becomes 60.
			// The same setting is passed raw in milliseconds to each FileCacheWrapper in
			// loadFileCacheWrapper.
			long timeout = Setting.getLong("i18n.cache.timeout") / 1000;

			CacheProperties cacheProperties = new CacheProperties();
			cacheProperties.setName("com.brivavia.dorado.i18n.ResourceCache");
			cacheProperties.setMaxElementsInMemory(maxCount);
			cacheProperties.setTimeToLiveSeconds(sweepInterval);
			cacheProperties.setTimeToIdleSeconds(timeout);

			try {
				this.cache = EHCacheManagerUtils.createCache(cacheProperties);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (cache == null) {
			long sweepInterval = Setting.getLong("i18n.cache.sweepInterval", 30000);
			cacheManager = new HashCacheManager(sweepInterval);
			cacheManager.setMaxCacheSize(Setting.getInt("i18n.cache.maxCount", 100));
		}
	}

	/**
	 * 根据指定的语言，载入相关的资源文件。
	 * <p>
	 * 加载时会先尝试加载针对指定语言环境的资源文件（如：MyResource_en_US.properties），如果没有找到对应的文件， 则会加载基本资源文件（如：MyResource.properties）。
	 * </p>
	 * <p>
	 * 当资源文件中包含中文时，保存的文件中的中文字符内容自动转换成Unicode码，ResourceBundle则再将Unicode码转换成中文字符。
	 * </p>
	 * 
	 * @param name
	 *            要载入的资源文件名称，如MyResource。不要包含".properties"文件扩展名与国家、语言代码。
	 * @param locale
	 *            语言环境。
	 * @return 资源文件对象；载入失败时返回null。
	 */
	public ResourceBundle getBundle(String name, Locale locale) {
		// Name and locale together form the cache key, so every locale of a resource is cached and
		// expired on its own.
		MultiKey multiKey = new MultiKey(name, locale);

		ResourceBundle resourceBundle = null;
		try {
			if (cache != null) {
				FileCacheWrapper fileCacheWrapper = null;
				Object obj = cache.getCachedValue(multiKey);
				if (obj != null) {
					fileCacheWrapper = (FileCacheWrapper) obj;
					// An expired entry is evicted here; the null bundle then makes the block below
					// reload the file and put the fresh wrapper back under the same key.
					if (!fileCacheWrapper.isOvertime()) {
						resourceBundle = (ResourceBundle) fileCacheWrapper
								.getObject();
					} else {
						cache.removeElement(multiKey);
					}
				}
				// This covers both a cache miss and an entry that was just evicted as overtime.
				if (resourceBundle == null) {
					fileCacheWrapper = loadFileCacheWrapper(multiKey);
					resourceBundle = (ResourceBundle) fileCacheWrapper
							.getObject();
					ElementWrapper elementWrapper = cache
							.createElementWrapper(multiKey, fileCacheWrapper);
					cache.putElement(elementWrapper);
				}
			} else {
				FileCacheWrapper fileCacheWrapper = (FileCacheWrapper) cacheManager
						.get(multiKey);
				if (fileCacheWrapper == null) {
					fileCacheWrapper = loadFileCacheWrapper(multiKey);
					cacheManager.forceAdd(multiKey, fileCacheWrapper);
				}
				resourceBundle = (ResourceBundle) fileCacheWrapper.getObject();
			}
		} catch (Exception e) {
			// Any load failure, such as a missing file, a read error or a bad cast, is logged and
			// not thrown, so callers must handle a null bundle.
			Log.error(e);
		}
		return resourceBundle;
	}

	private FileCacheWrapper loadFileCacheWrapper(MultiKey multiKey)
			throws Exception {
		FileCacheWrapper cacheWrapper = null;

		Object keys[] = multiKey.getKeys();
		String name = (String) keys[0];
		Locale locale = (Locale) keys[1];

		FileLoader fileLoader = FileLoaderFactory.createConfigLoader();
		StringBuffer sb = new StringBuffer();
		sb.append("i18n");
		// For name MyResource and locale en_US this gives i18n/MyResource_en_US.properties. There
		// is no language-only step: a miss goes straight to i18n/MyResource.properties. A locale
		// with an empty country, such as new Locale("en"), yields MyResource_en.properties.
		sb.append(new StringBuffer().append("/").append(name).append("_")
				.append(locale.getLanguage()).append(locale.getCountry().length() > 0 ? "_" : "")
				.append(locale.getCountry()).append(".properties").toString());
		fileLoader.setFile(sb.toString());
		// The base file is chosen without checking that it exists. If it is missing,
		// getInputStream or parsing fails and getBundle returns null.
		if (!fileLoader.exists()) {
			sb = new StringBuffer();
			sb.append("i18n");
			sb.append(new StringBuffer().append("/").append(name)
					.append(".properties").toString());
			fileLoader.setFile(sb.toString());
		}

		InputStream in = fileLoader.getInputStream();
		try {
			// 以PropertyResourceBundle来载入文件
			PropertyResourceBundle resourceBundle = new PropertyResourceBundle(
					in);
			cacheWrapper = new FileCacheWrapper();
			cacheWrapper.setObject(resourceBundle);
			cacheWrapper.setFileLoader(fileLoader);
			cacheWrapper.setTimeout(Setting.getLong("i18n.cache.timeout"));
			cacheWrapper.setMinCheckInterval(Setting
					.getLong("i18n.cache.minCheckInterval"));
		} finally {
			// The stream is closed even when PropertyResourceBundle fails to parse it. The
			// exception then propagates to getBundle.
			in.close();
		}

		return cacheWrapper;
	}

	/**
	 * 根据资源文件名称，返回指定的消息内容。
	 * 
	 * @param locale
	 *            语言环境。
	 * @param name
	 *            要载入的资源文件名称，如MyResource。
	 * @param key
	 *            资源文件中的key。
	 * @param arguments
	 *            消息参数。
	 * @return 消息内容；资源文件无法载入时返回空字符串。
	 */
	public String getString(Locale locale, String name, String key, Object[] arguments) {
		// The empty string is returned only when the bundle cannot be loaded. A key missing from a
		// loaded bundle gives null instead.
		String s = "";
		ResourceBundle resourceBundle = getBundle(name, locale);
		if (resourceBundle != null) {
			try {
				s = resourceBundle.getString(key);
				// Properties parsing has already undone one level of escapes, so this resolves a
				// second level. For example, the file text a\\tb loads as a\tb (a backslash and a
				// t), and this turns it into a real tab.
				s = StringEscapeUtils.unescapeJava(s);
			} catch (MissingResourceException e) {
				s = null;
			}
			if (arguments != null && arguments.length > 0) {
				s = Printf.format(s, arguments);
			}
		}
		return s;
	}

	/**
	 * 根据资源文件名称，返回指定的消息内容。
	 * 
	 * @param locale
	 *            语言环境。
	 * @param name
	 *            要载入的资源文件名称，如MyResource。
	 * @param key
	 *            资源文件中的key。
	 * @return 消息内容。
	 */
	public String getString(Locale locale, String name, String key) {
		// An empty array skips formatting, so the unescaped text is returned as stored.
		return getString(locale, name, key, new Object[0]);
	}

	/**
	 * 根据资源文件名称，返回指定的消息内容。
	 * 
	 * @param locale
	 *            语言环境。
	 * @param name
	 *            要载入的资源文件名称，如MyResource。
	 * @param key
	 *            资源文件中的key。
	 * @param argument1
	 *            消息参数。
	 * @return 消息内容。
	 */
	public String getString(Locale locale, String name, String key, Object argument1) {
		return getString(locale, name, key, new Object[] { argument1 });
	}

	/**
	 * 根据资源文件名称，返回指定的消息内容。
	 * 
	 * @param locale
	 *            语言环境。
	 * @param name
	 *            要载入的资源文件名称，如MyResource。
	 * @param key
	 *            资源文件中的key。
	 * @param argument1
	 *            消息参数。
	 * @param argument2
	 *            消息参数。
	 * @return 消息内容。
	 */
	public String getString(Locale locale, String name, String key, Object argument1, Object argument2) {
		return getString(locale, name, key, new Object[] { argument1, argument2 });
	}

	/**
	 * 根据资源文件名称，返回指定的消息内容。
	 * 
	 * @param locale
	 *            语言环境。
	 * @param name
	 *            要载入的资源文件名称，如MyResource。
	 * @param key
	 *            资源文件中的key。
	 * @param argument1
	 *            消息参数。
	 * @param argument2
	 *            消息参数。
	 * @param argument3
	 *            消息参数。
	 * @return 消息内容。
	 */
	public String getString(Locale locale, String name, String key, Object argument1, Object argument2, Object argument3) {
		return getString(locale, name, key, new Object[] { argument1, argument2, argument3 });
	}

	/**
	 * 将Locale信息设置到指定的DoradoContext的中。
	 * 
	 * @param context
	 *            DoradoContext
	 * @param locale
	 *            语言环境。
	 * @see #DEFAULT_LOCALE_ATTRIBUTE_KEY
	 * @see #setDefaultLocale(DoradoContext, int, Locale)
	 */
	public void setDefaultLocale(DoradoContext context, Locale locale) {
		setDefaultLocale(context, 5, locale);
	}

	/**
	 * 将Locale信息设置到指定的DoradoContext的中。
	 * 
	 * @param context
	 *            DoradoContext
	 * @param scope
	 *            上下文范围。
	 * @param locale
	 *            语言环境。
	 * @see #DEFAULT_LOCALE_ATTRIBUTE_KEY
	 */
	public void setDefaultLocale(DoradoContext context, int scope, Locale locale) {
		context.setAttribute(scope, DEFAULT_LOCALE_ATTRIBUTE_KEY, locale);
	}

	/**
	 * 从指定的DoradoContext的中取得Locale信息，未设置时返回LocaleHelper提供的默认语言环境。
	 * 
	 * @param context
	 *            DoradoContext
	 * @see #getString(Locale, String, String)
	 */
	public Locale getDefaultLocale(DoradoContext context) {
		// A locale stored in any scope by setDefaultLocale takes precedence over the LocaleHelper
		// default.
		Locale locale = (Locale) context.getAttribute(DEFAULT_LOCALE_ATTRIBUTE_KEY);
		if (locale != null) {
			return locale;
		}
		return LocaleHelper.getDefaultLocale();
	}

	/**
	 * 根据资源文件名称，返回指定的资源文件对象。
	 * 
	 * @param context
	 *            DoradoContext
	 * @param name
	 *            要载入的资源文件名称，如MyResource。
	 * @see #getString(Locale, String, String)
	 */
	public ResourceBundle getBundle(DoradoContext context, String name) {
		return getBundle(name, getDefaultLocale(context));
	}

	/**
	 * 根据资源文件名称，返回指定的消息内容。
	 * 
	 * @param context
	 *            DoradoContext
	 * @param name
	 *            要载入的资源文件名称，如MyResource。
	 * @param key
	 *            资源文件中的key。
	 * @param arguments
	 *            消息参数。
	 */
	public String getString(DoradoContext context, String name, String key, Object[] arguments) {
		return getString(getDefaultLocale(context), name, key, arguments);
	}

	/**
	 * 根据资源文件名称，返回指定的消息内容。
	 * 
	 * @param context
	 *            DoradoContext
	 * @param name
	 *            要载入的资源文件名称，如MyResource。
	 * @param key
	 *            资源文件中的key。
	 * @return 消息内容。
	 */
	public String getString(DoradoContext context, String name, String key) {
		return getString(getDefaultLocale(context), name, key);
	}

	/**
	 * 根据资源文件名称，返回指定的消息内容。
	 * 
	 * @param context
	 *            DoradoContext
	 * @param name
	 *            要载入的资源文件名称，如MyResource。
	 * @param key
	 *            资源文件中的key。
	 * @param argument1
	 *            消息参数。
	 * @return 消息内容。
	 */
	public String getString(DoradoContext context, String name, String key, Object argument1) {
		return getString(getDefaultLocale(context), name, key, argument1);
	}

	/**
	 * 根据资源文件名称，返回指定的消息内容。
	 * 
	 * @param context
	 *            DoradoContext
	 * @param name
	 *            要载入的资源文件名称，如MyResource。
	 * @param key
	 *            资源文件中的key。
	 * @param argument1
	 *            消息参数。
	 * @param argument2
	 *            消息参数。
	 * @return 消息内容。
	 */
	public String getString(DoradoContext context, String name, String key, Object argument1, Object argument2) {
		return getString(getDefaultLocale(context), name, key, argument1, argument2);
	}

	/**
	 * 根据资源文件名称，返回指定的消息内容。
	 * 
	 * @param context
	 *            DoradoContext
	 * @param name
	 *            要载入的资源文件名称，如MyResource。
	 * @param key
	 *            资源文件中的key。
	 * @param argument1
	 *            消息参数。
	 * @param argument2
	 *            消息参数。
	 * @param argument3
	 *            消息参数。
	 * @return 消息内容。
	 */
	public String getString(DoradoContext context, String name, String key, Object argument1, Object argument2, Object argument3) {
		return getString(getDefaultLocale(context), name, key, argument1, argument2, argument3);
	}
}
