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

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * 国际化资源管理器。
 */
public class ResourceManager {
	/**
	 * 设置或取默认的Locale对象的属性名
	 */
	public static final String DEFAULT_LOCALE_ATTRIBUTE_KEY = ResourceManager.class
			.getName() + ".defaultLocale";

	private final String SUB_FOLDER = "i18n";
	private CacheManager resourcePool;
	private Cache cache;
	private static ResourceManager instance;

	private ResourceManager() {
		// The ehcacheEnabled setting picks exactly one backend: cache when true, resourcePool when
		// false. If createCache throws, resourcePool is used instead.
		if (Setting.getBoolean("ehcacheEnabled")) {
			String cacheName = "com.brivavia.dorado.i18n.ResourceCache";
			int maxElementsInMemory = Setting.getInt(
					"i18n.cache.maxCount", 200);
			long timeToLiveSeconds = 0;
			// The timeout setting is in milliseconds, but the cache wants seconds. For example,
			// 600000 becomes 600, and integer division drops any remainder below one second.
			long timeToIdleSeconds = Setting.getLong("i18n.cache.timeout") / 1000L;
			CacheProperties cacheProperties = new CacheProperties();
			cacheProperties.setName("com.brivavia.dorado.i18n.ResourceCache");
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
			resourcePool = new HashCacheManager(Setting.getLong(
					"i18n.cache.sweepInterval", 30000L));
			resourcePool.setMaxCacheSize(Setting.getInt(
					"i18n.cache.maxCount", 100));
		}
	}

	/**
	 * The method is synchronized so that concurrent first calls build only one instance and one
	 * cache.
	 */
	public synchronized static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * 根据指定的basename和{@link Locale}对象取得相应的国际化资源文件。如果有当前资源已经
	 * 被缓存中，则直接使用缓存。否则需要尝试加载相关的资源文件。
	 * 资源文件的搜索顺序是basename_localeLanguage_localeCountry.properties、basename.properties。
	 * 如果加载失败，则记录错误并返回null，而不会抛出异常。
	 * 
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 * @param locale
	 *            Locale对象
	 * @return 相应的{@link ResourceBundle}对象。
	 */
	public ResourceBundle getBundle(String baseName, Locale locale) {
		// Entries are keyed by the pair (baseName, locale), so the same base name in two locales
		// is cached as two separate bundles.
		MultiKey multikey = new MultiKey(baseName, locale);
		ResourceBundle bundle = null;
		try {
			FileCacheWrapper wrapper;
			if (cache != null) {
				wrapper = (FileCacheWrapper) cache.getCachedValue(multikey);
				if (wrapper != null) {
					// An entry that has run past its time is evicted here. Its bundle stays null,
					// so the block below reloads it from file and caches it again.
					if (!wrapper.isOvertime()) {
						bundle = (ResourceBundle) wrapper.getObject();
					} else {
						cache.removeElement(multikey);
					}
				}
				// This is reached both on a first miss and after an overtime eviction.
				if (bundle == null) {
					wrapper = createBundle(multikey);
					bundle = (ResourceBundle) wrapper.getObject();
					ElementWrapper element = cache.createElementWrapper(
							multikey, wrapper);
					cache.putElement(element);
				}
			} else {
				wrapper = (FileCacheWrapper) resourcePool.get(multikey);
				if (wrapper == null) {
					wrapper = createBundle(multikey);
					resourcePool.forceAdd(multikey, wrapper);
				}
				bundle = (ResourceBundle) wrapper.getObject();
			}
		} catch (Exception ex) {
			// Any failure, including no file under either path, is logged and ends as a null
			// return. This method never throws.
			Log.error(ex);
		}
		return bundle;
	}

	private FileCacheWrapper createBundle(MultiKey multikey) throws Exception {
		FileCacheWrapper wrapper = null;
		Object[] keys = multikey.getKeys();
		String baseName = (String) keys[0];
		Locale locale = (Locale) keys[1];
		FileLoader loader = FileLoaderFactory.createConfigLoader();
		StringBuffer path = new StringBuffer();
		path.append(SUB_FOLDER);

		// The locale-specific path comes first. For example, baseName "messages" with Locale zh_CN
		// gives "i18n/messages_zh_CN.properties".
		path.append(new StringBuffer().append("/").append(baseName).append("_")
				.append(locale.getLanguage()).append(locale.getCountry().length() > 0 ? "_" : "")
				.append(locale.getCountry()).append(".properties").toString());
		try {
			loader.setFile(path.toString());
		} catch (FileNotFoundException ex) {
			// the loader then reports that the file does not exist
		}
		// The only fallback is "i18n/<baseName>.properties". A language-only file such as
		// messages_zh.properties is never tried.
		if (!loader.exists()) {
			path = new StringBuffer();
			path.append(SUB_FOLDER);
			path.append(new StringBuffer().append("/").append(baseName)
					.append(".properties").toString());
			loader.setFile(path.toString());
		}
		InputStream in = loader.getInputStream();
		try {
			ResourceBundle bundle = new PropertyResourceBundle(in);
			wrapper = new FileCacheWrapper();
			wrapper.setObject(bundle);
			wrapper.setFileLoader(loader);
			wrapper.setTimeout(Setting.getLong("i18n.cache.timeout"));
			wrapper.setMinCheckInterval(Setting
					.getLong("i18n.cache.minCheckInterval"));
		} finally {
			// The stream is closed even when parsing throws, and the exception still reaches
			// getBundle.
			in.close();
		}
		return wrapper;
	}

	/**
	 * 用指定的参数过滤资源字符串中的参数占位符。
	 * <p>
	 * 参数占位符格式如下：${1},${2},...
	 * </p>
	 * 
	 * @param resourceString
	 *            原始的资源字符串
	 * @param args
	 *            作为参数占位符的实际值对应的数据。
	 */
	public String applyArguments(String resourceString, Object[] args) {
		// With no arguments the string is returned untouched, so a literal "${1}" survives.
		if (args == null || args.length == 0) {
			return resourceString;
		}
		// Placeholders are replaced in argument order, so text inserted for ${1} that itself
		// contains "${2}" is replaced on the next pass. A null argument is inserted as "null".
		for (int i = 0; i < args.length; i++) {
			String arg = String.valueOf(args[i]);
			// The pattern matches the literal text "${n}", with n counting from 1.
			// quoteReplacement keeps any "$" or "\" inside an argument literal. For example, "${1}
			// of ${2}" with {3, 10} gives "3 of 10".
			String replacer = new StringBuffer().append("\\$\\{").append(i + 1)
					.append("\\}").toString();
			resourceString = resourceString.replaceAll(replacer,
					Matcher.quoteReplacement(arg));
		}
		return resourceString;
	}

	/**
	 * 根据Locale、资源文件名和资源字符串的key返回相应的资源字符串。
	 * <p>
	 * 有关args参数包含的字符串的解析规则请参照 {@link #applyArguments(String, Object[])}方法。
	 * </p>
	 * 
	 * @param locale
	 *            {@link Locale}对象
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 * @param key
	 *            指定的资源字符串对应的key
	 * @param args
	 *            作为参数占位符的实际值对应的数据。
	 */
	public String getString(Locale locale, String baseName, String key,
			Object[] args) {
		ResourceBundle bundle = getBundle(baseName, locale);
		// A missing bundle yields "", while a missing key in a loaded bundle yields null. Callers
		// can tell the two apart.
		if (bundle != null) {
			String result = null;
			try {
				result = bundle.getString(key);
				// Properties loading has already resolved one level of escapes. This decodes a
				// second level, so a file value written as \\n becomes a real newline.
				result = StringEscapeUtils.unescapeJava(result);
			} catch (MissingResourceException e) {
			}
			// Arguments are applied after unescaping, so escape sequences inside argument values
			// are left as they are.
			if (result != null && args != null && args.length > 0) {
				result = applyArguments(result, args);
			}
			return result;
		}
		return "";
	}

	/**
	 * 根据Locale、资源文件名和资源字符串的key返回相应的资源字符串。
	 * 
	 * @param locale
	 *            {@link Locale}对象
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 * @param key
	 *            指定的资源字符串对应的key
	 */
	public String getString(Locale locale, String baseName, String key) {
		return getString(locale, baseName, key, new Object[0]);
	}

	/**
	 * 根据Locale、资源文件名和资源字符串的key返回相应的资源字符串。
	 * <p>
	 * 有关args参数包含的字符串的解析规则请参照 {@link #applyArguments(String, Object[])}方法。
	 * </p>
	 * 
	 * @param locale
	 *            {@link Locale}对象
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 * @param key
	 *            指定的资源字符串对应的key
	 * @param arg0
	 *            作为单独的一个参数占位符的实际值对应的数据
	 */
	public String getString(Locale locale, String baseName, String key,
			Object arg0) {
		return getString(locale, baseName, key, new Object[] { arg0 });
	}

	/**
	 * 根据Locale、资源文件名和资源字符串的key返回相应的资源字符串。
	 * <p>
	 * 有关args参数包含的字符串的解析规则请参照 {@link #applyArguments(String, Object[])}方法。
	 * </p>
	 * 
	 * @param locale
	 *            {@link Locale}对象
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 * @param key
	 *            指定的资源字符串对应的key
	 * @param arg0
	 *            作为第1个参数占位符的实际值对应的数据
	 * @param arg1
	 *            作为第2个参数占位符的实际值对应的数据
	 */
	public String getString(Locale locale, String baseName, String key,
			Object arg0, Object arg1) {
		return getString(locale, baseName, key, new Object[] { arg0, arg1 });
	}

	/**
	 * 根据Locale、资源文件名和资源字符串的key返回相应的资源字符串。
	 * <p>
	 * 有关args参数包含的字符串的解析规则请参照 {@link #applyArguments(String, Object[])}方法。
	 * </p>
	 * 
	 * @param locale
	 *            {@link Locale}对象
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 * @param key
	 *            指定的资源字符串对应的key
	 * @param arg0
	 *            作为第1个参数占位符的实际值对应的数据
	 * @param arg1
	 *            作为第2个参数占位符的实际值对应的数据
	 * @param arg2
	 *            作为第3个参数占位符的实际值对应的数据
	 */
	public String getString(Locale locale, String baseName, String key,
			Object arg0, Object arg1, Object arg2) {
		return getString(locale, baseName, key, new Object[] { arg0, arg1, arg2 });
	}

	/**
	 * 设置Dorado环境内默认使用的默认的Locale对象。
	 * 
	 * @param context
	 *            {@link DoradoContext}对象
	 * @param locale
	 *            {@link Locale}对象
	 */
	public void setDefaultLocale(DoradoContext context, Locale locale) {
		setDefaultLocale(context, 5, locale);
	}

	/**
	 * 设置指定的Context中默认使用的默认的Locale对象。
	 * 
	 * @param context
	 *            {@link DoradoContext}对象
	 * @param scope
	 *            属性的作用域。
	 * @param locale
	 *            {@link Locale}对象
	 */
	public void setDefaultLocale(DoradoContext context, int scope, Locale locale) {
		context.setAttribute(scope, DEFAULT_LOCALE_ATTRIBUTE_KEY, locale);
	}

	/**
	 * 返回当前Dorado环境内默认的Locale对象。
	 * <p>
	 * 如果当前Context内没有设置过任何Locale相关的设置，则会是默认的系统环境的Locale对象。
	 * </p>
	 * 
	 * @see LocaleHelper#getDefaultLocale()
	 * @see #setDefaultLocale(DoradoContext, Locale)
	 */
	public Locale getDefaultLocale(DoradoContext context) {
		// The locale is read without a scope argument. When nothing is set, the result comes from
		// LocaleHelper instead of null.
		Locale locale = (Locale) context
				.getAttribute(ResourceManager.DEFAULT_LOCALE_ATTRIBUTE_KEY);
		if (locale != null) {
			return locale;
		} else {
			return LocaleHelper.getDefaultLocale();
		}
	}

	/**
	 * 按当前Dorado环境内默认的Locale对象返回相应的国际化资源文件。
	 * 
	 * @param context
	 *            {@link DoradoContext}对象
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 */
	public ResourceBundle getBundle(DoradoContext context, String baseName) {
		return getBundle(baseName, getDefaultLocale(context));
	}

	/**
	 * 按当前Dorado环境内默认的Locale对象返回相应的资源字符串。
	 * 
	 * @param context
	 *            {@link DoradoContext}对象
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 * @param key
	 *            指定的资源字符串对应的key
	 * @param args
	 *            作为参数占位符的实际值对应的数据。
	 */
	public String getString(DoradoContext context, String baseName, String key,
			Object[] args) {
		return getString(getDefaultLocale(context), baseName, key, args);
	}

	/**
	 * 按当前Dorado环境内默认的Locale对象返回相应的资源字符串。
	 * 
	 * @param context
	 *            {@link DoradoContext}对象
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 * @param key
	 *            指定的资源字符串对应的key
	 */
	public String getString(DoradoContext context, String baseName, String key) {
		return getString(getDefaultLocale(context), baseName, key);
	}

	/**
	 * 按当前Dorado环境内默认的Locale对象返回相应的资源字符串。
	 * 
	 * @param context
	 *            {@link DoradoContext}对象
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 * @param key
	 *            指定的资源字符串对应的key
	 * @param arg0
	 *            作为单独的一个参数占位符的实际值对应的数据
	 */
	public String getString(DoradoContext context, String baseName, String key,
			Object arg0) {
		return getString(getDefaultLocale(context), baseName, key, arg0);
	}

	/**
	 * 按当前Dorado环境内默认的Locale对象返回相应的资源字符串。
	 * 
	 * @param context
	 *            {@link DoradoContext}对象
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 * @param key
	 *            指定的资源字符串对应的key
	 * @param arg0
	 *            作为第1个参数占位符的实际值对应的数据
	 * @param arg1
	 *            作为第2个参数占位符的实际值对应的数据
	 */
	public String getString(DoradoContext context, String baseName, String key,
			Object arg0, Object arg1) {
		return getString(getDefaultLocale(context), baseName, key, arg0, arg1);
	}

	/**
	 * 按当前Dorado环境内默认的Locale对象返回相应的资源字符串。
	 * 
	 * @param context
	 *            {@link DoradoContext}对象
	 * @param baseName
	 *            资源文件名的基本部分(不含后缀名)
	 * @param key
	 *            指定的资源字符串对应的key
	 * @param arg0
	 *            作为第1个参数占位符的实际值对应的数据
	 * @param arg1
	 *            作为第2个参数占位符的实际值对应的数据
	 * @param arg2
	 *            作为第3个参数占位符的实际值对应的数据
	 */
	public String getString(DoradoContext context, String baseName, String key,
			Object arg0, Object arg1, Object arg2) {
		return getString(getDefaultLocale(context), baseName, key, arg0, arg1,
				arg2);
	}

	/**
	 * 取得资源字符串。 注意：返回国际化资源文件对应的文字字符串时，会将原始操作字符串以Java字符串解释,进行Unicode解码后再交还客户端。
	 * 
	 * @param baseName
	 *            国际化资源文件名
	 * @param key
	 *            要标识的资源键值
	 * @param args
	 *            字符串包含的参数
	 * @see #applyArguments(String, Object[])
	 */
	public String getString(String baseName, String key, Object[] args) {
		// These overloads resolve the locale from the context bound to the current call, not from
		// a context passed in.
		DoradoContext context = DoradoContext.getContext();
		return getString(getDefaultLocale(context), baseName, key, args);
	}

	/**
	 * 取得资源字符串。
	 * 
	 * @param baseName
	 *            国际化资源文件名
	 * @param key
	 *            要标识的资源键值
	 */
	public String getString(String baseName, String key) {
		DoradoContext context = DoradoContext.getContext();
		return getString(getDefaultLocale(context), baseName, key);
	}

	/**
	 * 取得资源字符串。
	 * 
	 * @param baseName
	 *            国际化资源文件名
	 * @param key
	 *            要标识的资源键值
	 * @param arg0
	 *            字符串包含的参数
	 */
	public String getString(String baseName, String key, Object arg0) {
		DoradoContext context = DoradoContext.getContext();
		return getString(getDefaultLocale(context), baseName, key, arg0);
	}

	/**
	 * 取得资源字符串。
	 * 
	 * @param baseName
	 *            国际化资源文件名
	 * @param key
	 *            要标识的资源键值
	 * @param arg0
	 *            字符串包含的第1个参数
	 * @param arg1
	 *            字符串包含的第2个参数
	 */
	public String getString(String baseName, String key, Object arg0,
			Object arg1) {
		DoradoContext context = DoradoContext.getContext();
		return getString(getDefaultLocale(context), baseName, key, arg0, arg1);
	}

	/**
	 * 取得资源字符串。
	 * 
	 * @param baseName
	 *            国际化资源文件名
	 * @param key
	 *            要标识的资源键值
	 * @param arg0
	 *            字符串包含的第1个参数
	 * @param arg1
	 *            字符串包含的第2个参数
	 * @param arg2
	 *            字符串包含的第3个参数
	 */
	public String getString(String baseName, String key, Object arg0,
			Object arg1, Object arg2) {
		DoradoContext context = DoradoContext.getContext();
		return getString(getDefaultLocale(context), baseName, key, arg0, arg1,
				arg2);
	}
}
