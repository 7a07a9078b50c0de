/*
 * Finds or creates view models and stores them in a scope under a key made of class, config name
 * and namespace. New models come from a factory whose class is named by the setting
 * view.viewModelFactory. Configs are read through a config manager that is created on first use.
 * Instance ids encode config, class and namespace, and getViewModelInfo parses them back into
 * cache info.
 */
package com.brivavia.dorado.view;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.cache.CacheUtils;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.common.scope.ScopeHelper;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.config.ViewModelConfig;
import com.brivavia.dorado.view.config.ViewModelConfigManager;
import com.brivavia.dorado.view.control.dropdown.DropDownViewModel;

/**
 * ViewModel的管理器类。负责创建ViewModel，并将其存放到指定的作用域中以便再次获取。
 * 
 */
public final class ViewModelManager {
	public static final String ATTRIBUTE_KEY = "com.brivavia.dorado.view.ViewModel";

	protected static final String CLIENT_TYPE = "smartweb2";

	private static ViewModelFactory factory;

	private static ViewModelConfigManager viewModelConfigManager;

	/**
	 * Incremented under the class lock, and only for drop-down view models, so each of them gets a
	 * distinct id.
	 */
	private static long viewInstanceIdSeq = 0L;

	private ViewModelManager() {
	}

	/**
	 * Format is config~class$namespace, with ^n added for drop-downs. Config "order", class "x.V"
	 * and namespace "a" give "order~x.V$a". With no config the result is "~x.V$a". When the class
	 * name equals the config name, only "order$a" is produced.
	 */
	public static String getNewInstanceId(ViewModel viewModel) {
		StringBuffer insId = new StringBuffer();
		String configName = viewModel.getConfigName();
		String className = viewModel.getClass().getName();
		String namespace = viewModel.getNamespace();
		if (StringHelper.isNotEmpty(configName))
			insId.append(configName);
		if (!className.equals(configName))
			insId.append('~').append(className);
		if (StringHelper.isNotEmpty(namespace)) {
			insId.append('$').append(namespace);
		}

		if (viewModel instanceof DropDownViewModel) {
			synchronized (ViewModelManager.class) {
				insId.append('^').append(++viewInstanceIdSeq);
			}
		}

		return insId.toString();
	}

	/**
	 * Created once under the class lock. If instantiation fails, the error is logged, null is
	 * returned, and the next call tries again.
	 */
	private static synchronized ViewModelFactory getViewModelFactory() {
		if (factory == null) {
			try {
				String clazz = Setting.getString("view.viewModelFactory");
				Class cl = CacheUtils.getClass(clazz);
				factory = (ViewModelFactory) cl.newInstance();
			} catch (IllegalAccessException e) {
				Log.error(e);
			} catch (InstantiationException e) {
				// On a java.version string that sorts at or after "1.4", the underlying cause is
				// logged when present.
				if (System.getProperty("java.version").compareTo("1.4") >= 0) {
					Log.error(e.getCause() != null ? e.getCause() : e);
				} else {
					Log.error(e);
				}
			}
		}
		return factory;
	}

	private static synchronized ViewModelConfigManager getViewModelConfigManager() {
		if (viewModelConfigManager == null) {
			viewModelConfigManager = new ViewModelConfigManager();
		}
		return viewModelConfigManager;
	}

	/**
	 * 根据View模型配置文件的名称、命名空间和上下文作用域信息获得View模型实例。
	 * 
	 * @param clazz
	 *            指定的ViewModel类名称。
	 * @param config
	 *            配置文件名称。
	 * @param namespace
	 *            命名空间。
	 * @param scope
	 *            作用域定义。
	 * @throws Exception
	 */
	public static ViewModel getViewModel(String clazz, String config,
			String namespace, String scope) throws Exception {
		ViewModelConfig viewConfig = getViewModelConfigManager()
				.getViewModelConfig(config);
		return getViewModel(clazz, viewConfig, namespace, scope);
	}

	/**
	 * 根据View模型配置信息、命名空间和上下文作用域信息获得View模型实例。
	 * 
	 * @param clazz
	 *            指定的ViewModel类名称。
	 * @param viewConfig
	 *            ViewModel的配置对象。
	 * @param namespace
	 *            命名空间。
	 * @param scope
	 *            作用域定义。
	 * @throws Exception
	 */
	public static ViewModel getViewModel(String clazz,
			ViewModelConfig viewConfig, String namespace, String scope)
			throws Exception {
		DoradoContext context = DoradoContext.getContext();
		// With no config, the name is null and becomes "null" in the scope key.
		String configName = viewConfig == null ? null : viewConfig.getName();
		ViewModel viewModel = findViewModel(clazz, configName, namespace, scope);
		// A new model is created and stored only when the scope has none under the same key.
		if (viewModel == null) {
			viewModel = getViewModelFactory().createViewModel(context, clazz,
					viewConfig, namespace);
			// This must match the key built in findViewModel. A null config or namespace is
			// appended as "null", for example "com.brivavia.dorado.view.ViewModel.x.V$order$null".
			String attributeName = new StringBuffer().append(ATTRIBUTE_KEY)
					.append('.').append(clazz).append('$').append(configName)
					.append('$').append(namespace).toString();
			ScopeHelper.storeObject(context, scope, attributeName, viewModel);
		}

		return viewModel;
	}

	public static ViewModel findViewModel(String clazz, String config,
			String namespace, String scope) {
		// For example, class "x.V", config "order" and namespace "a" give
		// "com.brivavia.dorado.view.ViewModel.x.V$order$a".
		String attributeName = new StringBuffer().append(ATTRIBUTE_KEY)
				.append('.').append(clazz).append('$').append(config)
				.append('$').append(namespace).toString();
		DoradoContext context = DoradoContext.getContext();
		return (ViewModel) ScopeHelper.findObject(context, scope,
				attributeName);
	}

	/**
	 * Does nothing; nothing is cached here.
	 */
	public static void cacheViewModelInfo(String viewInstanceId,
			ViewModel viewModel) {
	}

	/**
	 * Splits the id by marker characters. For example, "order~x.V$a^3" yields config "order",
	 * class "x.V" and namespace "a"; characters after '^' are dropped.
	 */
	public static ViewModelCacheInfo getViewModelInfo(String viewInstanceId) {
		StringBuffer configName = new StringBuffer();
		StringBuffer className = new StringBuffer();
		StringBuffer namespace = new StringBuffer();
		int section = 0;
		char[] charArray = viewInstanceId.toCharArray();
		for (int i = 0, len = charArray.length; i < len; i++) {
			char c = charArray[i];
			if (c == '~') // 以~作为ClassName的特征
			{
				section = 1;
			} else if (c == '$') {
				section = 2;
			} else if (c == '^') {
				section = 3;
			} else {
				switch (section) {
				case 0:
					configName.append(c);
					break;
				case 1:
					className.append(c);
					break;
				case 2:
					namespace.append(c);
					break;
				}
			}
		}

		ViewModelCacheInfo info = new ViewModelCacheInfo();
		// The class defaults to the config name, matching ids where the class part was left out
		// because it equalled the config.
		if (configName.length() > 0) {
			info.setConfig(configName.toString());
			info.setClazz(configName.toString());
		}
		if (className.length() > 0)
			info.setClazz(className.toString());
		if (namespace.length() > 0)
			info.setNamespace(namespace.toString());
		// The client type is always the fixed CLIENT_TYPE, whatever the id.
		info.setClientType(CLIENT_TYPE);
		return info;
	}
}
