/*
 * Starts the framework from init parameters in a fixed order: XML processor, config and source
 * file loaders, Log4J configuration, settings, EHCache detection, data utilities, logging,
 * performance monitoring, user variables, mappings, Velocity, connection pool and module manager.
 * The later steps depend on the earlier ones. The file loader factory must be set up before
 * resource loaders are created, and settings must be loaded before they are overwritten or read.
 * After the module manager starts, it marks itself initialized, prints the version and fills the
 * license fields of DoradoAbout. Exceptions are printed and rethrown, while other Throwables are
 * printed and swallowed.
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
	 * Set only after every step through the module manager has finished, so a failure before that
	 * point leaves it false.
	 */
	private boolean initialized;

	@SuppressWarnings("unchecked")
	public void init(Properties initParameters) throws Exception {

		try {
			// 对系统进行初始化
			Console.println(">>> Starting Service... ... ...");

			// 配置Xml处理器
			String processorClassName = initParameters.getProperty("xmlProcessorClassName");
			// With no class name given, XmlFactory keeps its current processor. A given class must
			// have a no-argument constructor and be an XmlProcessor.
			if (StringHelper.isNotEmpty(processorClassName)) {
				// Fetch the processor instance.
				Class<XmlProcessor> cl = (Class<XmlProcessor>) Class.forName(processorClassName);
				XmlFactory.setXmlProcessor(cl.newInstance());
			}
			Console.println("Using " + XmlFactory.getProcessorName() + " as XML processor");

			// 配置控制文件和业务文件加载器
			String configRoot = initParameters.getProperty("configFileLoader.root");
			// Backslashes become forward slashes, so "C:\app\conf" is stored as "C:/app/conf". A
			// missing parameter is stored as null.
			if (configRoot != null) configRoot = StringUtils.replace(configRoot, "\\", "/");
			Setting.setString("configFileLoader.root", configRoot);

			String sourceRoot = initParameters.getProperty("sourceFileLoader.root");
			if (sourceRoot != null) sourceRoot = StringUtils.replace(sourceRoot, "\\", "/");
			Setting.setString("sourceFileLoader.root", sourceRoot);

			String configFileLoader = initParameters.getProperty("configFileLoader");
			String sourceFileLoader = initParameters.getProperty("sourceFileLoader");
			// This must run before createResourceLoader is first called below.
			FileLoaderFactory.init(configFileLoader, sourceFileLoader);
			Console.println("Configure loader: " + configFileLoader);
			Console.println("Configure root: " + configRoot);
			Console.println("Source loader: " + sourceFileLoader);
			Console.println("Source root: " + sourceRoot);

			// 初始化Log4J
			FileLoader fileLoader = FileLoaderFactory.createResourceLoader();
			fileLoader.setFile("com/brivavia/dorado/utils/beanutils-log4j.xml");
			// Each Log4J XML file is located through the resource loader and applied by its URL.
			DOMConfigurator.configure(fileLoader.getURL());

			fileLoader.setFile("com/brivavia/dorado/common/rtexpr/jexl-log4j.xml");
			DOMConfigurator.configure(fileLoader.getURL());

			// 加载参数设置
			Setting.load();

			// 检查系统支持的EHCache版本号
			try {
				// EHCache is enabled only when the Element class exists and has getObjectValue.
				// Either lookup failing stores false. Because this runs after Setting.load, it
				// replaces any loaded value. FilterHandle reads this flag to choose its response
				// cache.
				Class cl = Class.forName("net.sf.ehcache.Element");
				cl.getMethod("getObjectValue");//ehcache 1.2+
				Setting.setBoolean("ehcacheEnabled", true);
				Console.println("EHCache 1.2+ Enabled...");
			} catch (ClassNotFoundException e) {
				Setting.setBoolean("ehcacheEnabled", false);
			} catch (NoSuchMethodException e) {
				Setting.setBoolean("ehcacheEnabled", false);
			}
			
			DOUtils.init();

			try {
				Log.init();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 初始化Log
			Console.println("Initializing Logger...");
			try {
				Log.init();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 初始化Performance Moniter
			Console.println("Initializing Performance Moniter...");
			PerformanceLogger.init();

			// 加载用户变量
			try {
				// A missing user config file is skipped silently. Other failures are printed, and
				// startup goes on.
				UserConfig.load();
			} catch (FileNotFoundException ex) {
				// ignore
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 初始化Mapping
			Mapping.init();

			// 初始化Velocity服务
			Console.println("Initializing Velocity Service...");
			fileLoader = FileLoaderFactory.createResourceLoader();
			fileLoader.setFile("com/brivavia/dorado/velocity.properties");
			Properties properties = new Properties();
			// The stream is closed in the finally block even if load fails, and the exception then
			// leaves init.
			InputStream is = fileLoader.getInputStream();
			try {
				properties.load(is);
			} finally {
				is.close();
			}
			VelocityHelper.init(properties);

			// 初始化 Connection Pool
			Console.println("Initializing Connection Pool...");
			ConnectionConfigs.init();

			// 初始化 Module Manager
			Console.println("Initializing Module Manager...");
			ModuleManager.init();

			Console.println(">>> Service Started!");
			initialized = true;

			System.out.println("[dorado] Version: dorado-" + DoradoAbout.getVersion());

			// The implementation class is found by name and must have a no-argument constructor.
			// When it returns no info map, licensed keeps its default of false and licenseType
			// stays null.
			Class cl = CacheUtils.getClass("com.brivavia.dorado.common.cache.CacheInfoImpl");
			CacheInfo ciu = (CacheInfo) cl.newInstance();
			Map infos = ciu.getAllCachedInfos();
			long code = ciu.getHashCode(true);
			if (infos != null) {
				// licensed is true only when the returned code divides evenly by 3.
				com.brivavia.dorado.DoradoAbout.licensed = (code % 3 == 0);
				com.brivavia.dorado.DoradoAbout.licenseType = (String) infos.get("licenseType");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}catch(Throwable e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Only prints a message; nothing started in init is released here.
	 */
	public void destroy() {
		Console.println("Shut down!");
	}
	
	public boolean isInitialized() {
		return initialized;
	}
}
