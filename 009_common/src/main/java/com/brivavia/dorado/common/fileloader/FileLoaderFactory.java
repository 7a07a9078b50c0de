/*
 * Builds FileLoader instances by reflection from class names and root directories held in static
 * fields. Until init runs, both config and source loaders are ResourceFileLoader with null roots;
 * init sets the class names and reads the roots from Setting.
 */
package com.brivavia.dorado.common.fileloader;

import com.brivavia.dorado.common.Setting;

import java.lang.reflect.Constructor;

/**
 * 通过读取系统参数，获取指定的FileLoader进行文件的访问。
 */
public final class FileLoaderFactory {

	private static String RESOURCE_LOADER = "com.brivavia.dorado.common.fileloader.ResourceFileLoader";

	private static String configFileLoader = RESOURCE_LOADER;
	private static String sourceFileLoader = RESOURCE_LOADER;
	private static String configRoot;
	private static String sourceRoot;

	private FileLoaderFactory() {
	}

	/**
	 * 初始化其中的静态变量。
	 * @param defaultLoader 配置文件的FileLoader类名。
	 * @param sourceLoader 配置文件中指定的按源码方式加载的类的FileLoader类名。
	 */
	public static void init(String defaultLoader, String sourceLoader) {
		configFileLoader = defaultLoader;
		sourceFileLoader = sourceLoader;
		configRoot = Setting.getString("configFileLoader.root");
		sourceRoot = Setting.getString("sourceFileLoader.root");
	}

	/**
	 * 创建出一个指定类型的FileLoader
	 * @param clazz FileLoader类型
	 * @param root 根目录
	 * @return 返回的FileLoader
	 */
	private static FileLoader createLoader(String clazz, String root) {
		try {
			Class cl = Class.forName(clazz);
			Constructor constr = cl
					.getConstructor(new Class[] { String.class });
			// The class must have a public constructor taking the root String.
			return (FileLoader) constr.newInstance(new Object[] { root });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 创建出标准的配置文件的FileLoader
	 * @return 创建出的FileLoader
	 */
	public static FileLoader createConfigLoader() {
		return createLoader(configFileLoader, configRoot);
	}

	/**
	 * 创建出资源文件的FileLoader
	 * @return 创建出的FileLoader
	 */
	public static FileLoader createSourceLoader() {
		return createLoader(sourceFileLoader, sourceRoot);
	}

	/**
	 * 强制创建出一个标准的ResourceFileLoader。
	 * @return 创建出的FileLoader
	 */
	public static FileLoader createResourceLoader() {
		// Ignores init and always uses ResourceFileLoader with a null root.
		return createLoader(RESOURCE_LOADER, null);
	}
}
