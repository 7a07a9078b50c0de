/*
 * Loads view configurations from "<name with dots turned into slashes>.view.xml" files and keeps
 * each parsed ViewModelConfig in a cache, wrapped in a FileCacheWrapper. The constructor picks one
 * of two stores. It uses an EhCache cache when the "ehcacheEnabled" setting is true and that cache
 * can be created, and a HashCacheManager otherwise. getViewModelConfig checks whichever store was
 * chosen, builds a missing entry through createViewModelConfig, and stores it before returning it.
 * Both stores take their size limit from "view.config.cache.maxCount", which defaults to 200.
 */
package com.brivavia.dorado.view.config;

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
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 描述View模型的XML配置缓存器。
 * @see ViewModelConfig
 */
public class ViewModelConfigManager {
	/**
	 * Set only when cache is null; getViewModelConfig branches on cache to pick the store.
	 */
	private CacheManager configPool;  // 不用EhCache的情形
	private Cache cache;  // 使用EhCache的情形

	/**
	 * 创建view模型缓存器
	 */
	public ViewModelConfigManager() {
		// 使用ehcache的情形
		if (Setting.getBoolean("ehcacheEnabled")) {
			String cacheName = "com.brivavia.dorado.view.config.ViewModelConfigCache";

			int maxElementsInMemory = Setting.getInt(
					"view.config.cache.maxCount", 200);
			// A time-to-live of 0, which EhCache treats as no limit, so entries expire only
			// through the idle timeout below.
			long timeToLiveSeconds = 0;
			// The timeout setting is in milliseconds while EhCache expects seconds, so 600000
			// becomes 600.
			long timeToIdleSeconds = Setting
					.getLong("view.config.cache.timeout") / 1000;

			CacheProperties cacheProperties = new CacheProperties();
			cacheProperties
					.setName("com.brivavia.dorado.view.config.ViewModelConfigCache");
			cacheProperties.setMaxElementsInMemory(maxElementsInMemory);
			cacheProperties.setTimeToLiveSeconds(timeToLiveSeconds);
			cacheProperties.setTimeToIdleSeconds(timeToIdleSeconds);
			try {
				this.cache = EHCacheManagerUtils.createCache(cacheProperties);
			} catch (Exception ex) {
				// A failure leaves cache null, so the check below falls back to the hash pool.
				ex.printStackTrace();
			}
		}
		// 不使用ehcache的情形 (also when the cache could not be created)
		if (cache == null) {
			long sweepInterval = Setting.getLong(
					"view.config.cache.sweepInterval", 30000);

			// The sweep interval defaults to 30000 when the setting is absent.
			configPool = new HashCacheManager(sweepInterval);

			configPool.setMaxCacheSize(Setting.getInt(
					"view.config.cache.maxCount", 200));
		}
	}

	/**
	 * 返回指定ID的指定View模型的XML配置。
	 * 
	 * @param configName
	 *            View模型配置对应的类名
	 * @return View模型的XML配置。
	 */
	public synchronized ViewModelConfig getViewModelConfig(String configName) {
		// Synchronized, so two callers that miss on the same name do not both load and store it. A
		// null or empty name returns null without touching either store.
		if (StringHelper.isEmpty(configName))
			return null;

		ViewModelConfig config = null;
		try {
			if (cache != null) {
				FileCacheWrapper wrapper = (FileCacheWrapper) this.cache
						.getCachedValue(configName);
				if (wrapper != null) {
					// An expired wrapper is dropped, so the load below replaces it with a fresh
					// read of the file.
					if (!wrapper.isOvertime()) {
						config = (ViewModelConfig) wrapper.getObject();
					} else {
						this.cache.removeElement(configName);
					}
				}

				// Reached both on a plain miss and after an expired entry was removed.
				if (config == null) {
					wrapper = createViewModelConfig(configName);
					if (wrapper != null) {
						config = (ViewModelConfig) wrapper.getObject();
						ElementWrapper element = this.cache.createElementWrapper(
								configName, wrapper);
						this.cache.putElement(element);
					}
				}
			} else {
				// This branch uses the wrapper as found and does not call isOvertime.
				FileCacheWrapper wrapper = (FileCacheWrapper) this.configPool
						.get(configName);
				if (wrapper != null) {
					config = (ViewModelConfig) wrapper.getObject();
				} else {
					wrapper = createViewModelConfig(configName);
					if (wrapper != null) {
						this.configPool.forceAdd(configName, wrapper);
						config = (ViewModelConfig) wrapper.getObject();
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, including parse errors thrown by createViewModelConfig, is logged. The
			// method then returns whatever config was obtained before the failure, which is
			// usually null.
			Log.error(ex);
		}
		return config;
	}

	private FileCacheWrapper createViewModelConfig(String configName)
			throws Exception {
		FileCacheWrapper wrapper = null;
		try {
			if (configName != null) {
				StringBuffer path = new StringBuffer();
				// Maps a class-style name to a resource path: "sample.order.Edit" becomes
				// "sample/order/Edit.view.xml".
				path.append(configName.replace('.', '/') + ".view.xml");

				FileLoader loader = FileLoaderFactory.createSourceLoader();
				loader.setFile(path.toString());

				XmlBuilder builder = XmlFactory.createXmlBuilder();

				InputStream in = loader.getInputStream();
				XmlDocument document;
				try {
					document = builder.buildDocument(in);
				} finally {
					// Closes the stream even when parsing throws.
					in.close();
				}

				XmlNode node = document.getRootNode();

				ViewModelConfig config = new ViewModelConfig(configName, node);
				wrapper = new FileCacheWrapper();
				wrapper.setObject(config);
				// The loader is kept in the wrapper together with the timeout and check interval
				// read below.
				wrapper.setFileLoader(loader);
				wrapper.setTimeout(Setting.getLong("view.config.cache.timeout"));
				wrapper.setMinCheckInterval(Setting
						.getLong("view.config.cache.minCheckInterval"));
			}
		} catch (FileNotFoundException ex) {
			// Only a missing file is absorbed here, and it yields null; other exceptions reach the
			// catch in getViewModelConfig.
			Log.error(ex);
		}
		return wrapper;
	}
}
