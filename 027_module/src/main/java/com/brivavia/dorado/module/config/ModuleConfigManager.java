/*
 * Loads module configuration XML on demand and caches it by module name. It uses an ehcache-backed
 * cache, or a HashCacheManager pool when ehcache is disabled or cannot be created. getModuleConfig
 * looks up a cached wrapper, and createModuleConfig builds a new one through the source file
 * loader. Each wrapper carries the loader, timeout and minimum check interval that
 * FileCacheWrapper uses to decide when an entry is overtime. Load errors are logged and reported
 * as a null result.
 */
package com.brivavia.dorado.module.config;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.cache.CacheManager;
import com.brivavia.dorado.common.cache.HashCacheManager;
import com.brivavia.dorado.common.ehcache.Cache;
import com.brivavia.dorado.common.ehcache.CacheProperties;
import com.brivavia.dorado.common.ehcache.EHCacheManagerUtils;
import com.brivavia.dorado.common.ehcache.ElementWrapper;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Module的配置信息池
 */
public class ModuleConfigManager {
	private CacheManager configPool;
	private Cache cache;

	/**
	 * 初始化Module配置信息池
	 */
	public ModuleConfigManager() {
		// With ehcacheEnabled only cache is set, unless it cannot be created; otherwise only configPool is set.
		if (Setting.getBoolean("ehcacheEnabled")) {
			String cacheName = "com.brivavia.dorado.module.config.ModuleConfigCache";
			int maxElementsInMemory = Setting.getInt(
					"module.config.cache.maxCount", 200);
			long timeToLiveSeconds = 0;
			// The timeout setting is in milliseconds, since it also goes unchanged to
			// wrapper.setTimeout, so it is divided to whole seconds: 90000 gives 90, and 1500
			// gives 1.
			long timeToIdleSeconds = Setting
					.getLong("module.config.cache.timeout") / 1000;

			CacheProperties cacheProperties = new CacheProperties();
			cacheProperties
					.setName("com.brivavia.dorado.module.config.ModuleConfigCache");
			cacheProperties.setMaxElementsInMemory(maxElementsInMemory);
			cacheProperties.setTimeToLiveSeconds(timeToLiveSeconds);
			cacheProperties.setTimeToIdleSeconds(timeToIdleSeconds);

			try {
				cache = EHCacheManagerUtils.createCache(cacheProperties);
			} catch (Exception ex) {
				// The failure is only printed; cache stays null, so the fallback pool below is
				// built instead.
				ex.printStackTrace();
			}
		}
		if (cache == null) {
			// Sweeps every 30000 ms by default, and the pool shares the 200-entry default size
			// with the ehcache setup.
			configPool = new HashCacheManager(Setting.getLong(
					"module.config.cache.sweepInterval", 30000));
			configPool.setMaxCacheSize(Setting.getInt(
					"module.config.cache.maxCount", 200));
		}
	}

	/**
	 * 根据Module名称获取Module配置信息
	 * 
	 * @param moduleName
	 *            Module名称
	 */
	public ModuleConfig getModuleConfig(String moduleName) {
		ModuleConfig config = null;

		try {
			if (cache != null) {
				ModuleConfigCacheWrapper wrapper = (ModuleConfigCacheWrapper) cache
						.getCachedValue(moduleName);
				if (wrapper != null) {
					// An overtime entry is evicted here and then reloaded below instead of being
					// returned.
					if (!wrapper.isOvertime()) {
						config = (ModuleConfig) wrapper.getObject();
					} else {
						cache.removeElement(moduleName);
					}
				}
				// Reached on a plain miss and after an overtime eviction alike.
				if (config == null) {
					wrapper = createModuleConfig(moduleName);
					// A null moduleName makes createModuleConfig return null, so this line throws;
					// the catch below logs it and null is returned.
					config = (ModuleConfig) wrapper.getObject();

					ElementWrapper element = cache.createElementWrapper(
							moduleName, wrapper);
					cache.putElement(element);
				}
			} else {
				ModuleConfigCacheWrapper wrapper = (ModuleConfigCacheWrapper) configPool
						.get(moduleName);
				// Only a missing entry triggers a load here; forceAdd then stores the new wrapper
				// under the module name.
				if (wrapper == null) {
					wrapper = createModuleConfig(moduleName);
					configPool.forceAdd(moduleName, wrapper);
				}
				config = (ModuleConfig) wrapper.getObject();
			}
		} catch (Exception ex) {
			Log.error("Loading Module config [" + moduleName + "].");
			Log.error(ex);
		}

		return config;
	}

	/**
	 * 创建Module配置<code>ModuleConfig</code>
	 * 
	 * @param moduleName
	 *            Module名称
	 */
	private ModuleConfigCacheWrapper createModuleConfig(String moduleName)
			throws Exception {
		ModuleConfigCacheWrapper wrapper = null;

		try {
			if (moduleName != null) {
				StringBuffer path = new StringBuffer();
				// Dots map to folders, so "sales.order" becomes "sales/order.module.xml".
				path.append(moduleName.replace('.', '/') + ".module.xml");

				FileLoader loader = FileLoaderFactory.createSourceLoader();
				loader.setFile(path.toString());

				XmlBuilder builder = XmlFactory.createXmlBuilder();
				InputStream in = loader.getInputStream();
				XmlDocument document;
				// The stream is closed even when parsing throws.
				try {
					document = builder.buildDocument(in);
				} finally {
					in.close();
				}
				XmlNode node = document.getRootNode();
				ModuleConfig config = new ModuleConfig(moduleName, node);

				wrapper = new ModuleConfigCacheWrapper();
				wrapper.setObject(config);
				wrapper.setFileLoader(loader);
				wrapper.setTimeout(Setting
						.getLong("module.config.cache.timeout"));
				wrapper.setMinCheckInterval(Setting
						.getLong("module.config.cache.minCheckInterval"));
			}
		} catch (FileNotFoundException e) {
			throw e;
		}
		return wrapper;
	}
}
