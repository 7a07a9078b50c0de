/*
 * Loads module configurations on demand and keeps them in a HashCacheManager keyed by module name.
 * Its sweep interval and maximum size come from Setting, with defaults of 30000 and 200.
 * getModuleConfig checks the cache first. On a miss it calls loadModuleConfig, which maps the
 * dotted name to a .module.xml resource, parses it into a ModuleConfig and wraps it with its file
 * loader, timeout and minimum check interval before the wrapper is force-added.
 */
package com.brivavia.dorado.module.config;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.cache.CacheManager;
import com.brivavia.dorado.common.cache.HashCacheManager;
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
 * 模块配置信息的管理者。
 * 
 */
public class ModuleConfigManager {
	private CacheManager cacheManager;

	public ModuleConfigManager() {
		cacheManager = new HashCacheManager(Setting.getLong(
				"module.config.cache.sweepInterval", 30000L));
		cacheManager.setMaxCacheSize(Setting.getInt(
				"module.config.cache.maxCount", 200));
	}

	/**
	 * 根据模块名称返回其对应的配置信息。
	 * 
	 * @param moduleName
	 *            模块的名称。
	 */
	public synchronized ModuleConfig getModuleConfig(String moduleName) {
		// Any exception from the cache or from loading is logged and null is returned, so callers
		// cannot tell a failure from a missing module.
		ModuleConfig moduleConfig = null;
		try {
			ModuleConfigCacheWrapper moduleCacheConfig = (ModuleConfigCacheWrapper) cacheManager
					.get(moduleName);
			if (moduleCacheConfig == null) {
				moduleCacheConfig = loadModuleConfig(moduleName);
				// A null result is not cached, so the next request for the same name tries to load
				// again.
				if (moduleCacheConfig == null) {
					return null;
				}
				cacheManager.forceAdd(moduleName, moduleCacheConfig);
			}
			moduleConfig = (ModuleConfig) moduleCacheConfig.getObject();
		} catch (Exception e) {
			Log.error(e);
		}
		return moduleConfig;
	}

	private ModuleConfigCacheWrapper loadModuleConfig(String moduleName)
			throws Exception {
		ModuleConfigCacheWrapper moduleCacheConfig = null;
		try {
			if (moduleName != null) {
				StringBuffer fileName = new StringBuffer();
				// For example "sales.order" becomes "sales/order.module.xml". A null module name
				// skips all of this and yields a null wrapper.
				fileName.append(new StringBuffer().append(
						moduleName.replace('.', '/')).append(".module.xml")
						.toString());

				FileLoader fileLoader = FileLoaderFactory
						.createSourceLoader();
				fileLoader.setFile(fileName.toString());

				XmlBuilder xmlBuilder = XmlFactory.createXmlBuilder();
				InputStream in = fileLoader.getInputStream();
				XmlDocument xmlDocument;
				try {
					xmlDocument = xmlBuilder.buildDocument(in);
				} finally {
					// Closing in finally releases the stream even when parsing throws.
					in.close();
				}

				XmlNode root = xmlDocument.getRootNode();

				ModuleConfig config = new ModuleConfig(moduleName, root);

				moduleCacheConfig = new ModuleConfigCacheWrapper();
				moduleCacheConfig.setObject(config);
				moduleCacheConfig.setFileLoader(fileLoader);
				moduleCacheConfig.setTimeout(Setting
						.getLong("module.config.cache.timeout"));
				moduleCacheConfig.setMinCheckInterval(Setting
						.getLong("module.config.cache.minCheckInterval"));
			}
		} catch (FileNotFoundException fe) {
			// A missing file is logged here and yields null. Other exceptions propagate to
			// getModuleConfig.
			Log.error(fe);
		}
		return moduleCacheConfig;
	}
}
