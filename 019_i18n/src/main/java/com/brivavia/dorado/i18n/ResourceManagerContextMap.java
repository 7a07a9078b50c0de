/*
 * Lets expressions read bundles as a map: each key is a base name, loaded for the context's
 * default locale and wrapped in a map.
 */
package com.brivavia.dorado.i18n;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.rtexpr.impl.AbstractContextMap;
import com.brivavia.dorado.common.rtexpr.impl.ResourceBundleContextMap;

import java.util.ResourceBundle;

/**
 * 上下文中用于支持取得ResourceBundle对象的Map对象。
 * 
 */
public class ResourceManagerContextMap extends AbstractContextMap {
	private DoradoContext context;
	private ResourceManager resource;

	public ResourceManagerContextMap(DoradoContext context,
			ResourceManager resource) {
		this.context = context;
		this.resource = resource;
	}

	public Object get(Object key) {
		ResourceBundle bundle = resource
				.getBundle(context, (String) key);
		if (bundle != null) {
			return new ResourceBundleContextMap(bundle);
		} else {
			// A null bundle means loading failed, because getBundle logs and swallows its errors.
			return null;
		}
	}
}
