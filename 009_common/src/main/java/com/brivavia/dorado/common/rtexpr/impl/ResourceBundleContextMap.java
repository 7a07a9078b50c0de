/*
 * Exposes a ResourceBundle as a map; get returns bundle.getString for the key, which throws
 * MissingResourceException when the bundle has no such entry.
 */
package com.brivavia.dorado.common.rtexpr.impl;

import java.util.ResourceBundle;

/**
 * 封装了{@link ResourceBundle}对象的Map，通过此Map的get方法调用一个Resource String。
 * <p>
 * 调用的属性名称必须是ResourceBundle中有的资源配置。
 * 
 */
public class ResourceBundleContextMap extends AbstractContextMap {
	private ResourceBundle bundle;

	public ResourceBundleContextMap(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public Object get(Object key) {
		return bundle.getString((String) key);
	}

}
