/*
 * Starts the framework in one fixed sequence. It picks the XML processor and records the file
 * loader roots. It builds the loaders, configures logging from bundled XML resources and loads
 * settings. It then detects EHCache and initializes data utilities, logging, performance logging,
 * user configuration, mappings, Velocity, the connection pool and modules. The loaders are set up
 * before any resource is read through FileLoaderFactory. The initialized flag is set once all of
 * these have run, and the license fields in DoradoAbout are filled in last.
 */
package com.brivavia.dorado.core;

import com.brivavia.dorado.DoradoAbout;
import com.brivavia.dorado.action.mapping.Mapping;
import com.brivavia.dorado.common.Console;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.UserConfig;
import com.brivavia.dorado.common.VelocityHelper;
import com.brivavia.dorado.common.cache.CacheInfo;
import com.brivavia.dorado.common.cache.CacheUtils;
import com.brivavia.dorado.common.ds.ConnectionConfigs;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.data.DOUtils;
import com.brivavia.dorado.module.ModuleManager;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlProcessor;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.xml.DOMConfigurator;

public class CoreProcessImpl implements CoreProcess {
	/**
	 * Set to true near the end of init; destroy never resets it.
	 */
	private boolean initialized;

	@SuppressWarnings("unchecked")
	public void init(Properties initParameters) throws Exception {
		try {
			Console.println(">>> Starting Service... ... ...");

			// An optional class name replaces the default XML processor; the class must have a
			// public no-argument constructor and implement XmlProcessor, or init fails.
			String processorClassName = initParameters
					.getProperty("xmlProcessorClassName");
			if (StringHelper.isNotEmpty(processorClassName)) {
				Class processorClass = Class.forName(processorClassName);
				XmlFactory.setXmlProcessor((XmlProcessor) processorClass
						.newInstance());
			}
			Console.println("Using " + XmlFactory.getProcessorName()
					+ " as XML processor");

			// 设置FileLoader相关属性
			String configRoot = initParameters
					.getProperty("configFileLoader.root");
			if (configRoot != null) {
				// Backslashes become forward slashes, so C:\app\conf is stored as C:/app/conf; a
				// missing parameter is stored as null.
				configRoot = StringUtils.replace(configRoot, "\\", "/");
			}
			Setting.setString("configFileLoader.root", configRoot);

			String sourceRoot = initParameters
					.getProperty("sourceFileLoader.root");
			if (sourceRoot != null) {
				sourceRoot = StringUtils.replace(sourceRoot, "\\", "/");
			}
			Setting.setString("sourceFileLoader.root", sourceRoot);

			String configFileLoader = initParameters
					.getProperty("configFileLoader");
			String sourceFileLoader = initParameters
					.getProperty("sourceFileLoader");
			// The loaders must exist before any createResourceLoader call below.
			FileLoaderFactory.init(configFileLoader, sourceFileLoader);

			Console.println("Configure loader: " + configFileLoader);
			Console.println("Configure root: " + configRoot);
			Console.println("Source loader: " + sourceFileLoader);
			Console.println("Source root: " + sourceRoot);

			// 设置日志级别
			FileLoader loader = FileLoaderFactory.createResourceLoader();
			loader.setFile("com/brivavia/dorado/utils/beanutils-log4j.xml");
			DOMConfigurator.configure(loader.getURL());

			loader.setFile("com/brivavia/dorado/common/rtexpr/jexl-log4j.xml");
			DOMConfigurator.configure(loader.getURL());

			Setting.load();

			// EHCache counts as 1.2+ only if net.sf.ehcache.Element exists and has getObjectValue;
			// if either is missing, ehcacheEnabled is set to false.
			try {
				Class ehcacheElementClass = Class
						.forName("net.sf.ehcache.Element");
				ehcacheElementClass.getMethod("getObjectValue");
				Setting.setBoolean("ehcacheEnabled", true);
				Console.println("EHCache 1.2+ Enabled...");
			} catch (ClassNotFoundException ex) {
				Setting.setBoolean("ehcacheEnabled", false);
			} catch (NoSuchMethodException ex) {
				Setting.setBoolean("ehcacheEnabled", false);
			}

			DOUtils.init();

			try {
				Log.init();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Console.println("Initializing Logger...");
			try {
				Log.init();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Console.println("Initializing Performance Moniter...");
			PerformanceLogger.init();

			// A missing user configuration file is skipped silently; any other failure is printed
			// and startup continues.
			try {
				UserConfig.load();
			} catch (FileNotFoundException ex) {
				// 用户配置文件不存在时忽略
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Mapping.init();

			Console.println("Initializing Velocity Service...");
			loader = FileLoaderFactory.createResourceLoader();
			loader.setFile("com/brivavia/dorado/velocity.properties");
			Properties properties = new Properties();
			// The stream is closed even when loading fails; such a failure reaches the outer catch
			// and ends init with the exception.
			InputStream in = loader.getInputStream();
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			VelocityHelper.init(properties);

			Console.println("Initializing Connection Pool...");
			ConnectionConfigs.init();

			Console.println("Initializing Module Manager...");
			ModuleManager.init();

			Console.println(">>> Service Started!");
			// Set before the license lookup, so a failure there still leaves isInitialized
			// returning true.
			initialized = true;

			// The class is resolved by name through CacheUtils. licensed becomes true when the
			// hash code is a multiple of 3 (9 gives true, 10 gives false), and licenseType comes
			// from the info map. When the map is null, both fields keep their defaults.
			Class cacheInfoClass = CacheUtils
					.getClass("com.brivavia.dorado.common.cache.CacheInfoImpl");
			CacheInfo cacheInfo = (CacheInfo) cacheInfoClass.newInstance();
			Map infos = cacheInfo.getAllCachedInfos();
			long code = cacheInfo.getHashCode(true);
			if (infos != null) {
				DoradoAbout.licensed = (code % 3 == 0);
				DoradoAbout.licenseType = (String) infos.get("licenseType");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only prints a message; nothing started by init is stopped here, and initialized is left
	 * unchanged.
	 */
	public void destroy() {
		Console.println("Shut down!");
	}

	public boolean isInitialized() {
		return this.initialized;
	}

}
