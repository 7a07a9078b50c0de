/*
 * Exposes resource bundles as a map keyed by bundle name, resolving each one in the context's
 * default locale.
 */
package com.brivavia.dorado.i18n;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.rtexpr.impl.AbstractContextMap;
import com.brivavia.dorado.common.rtexpr.impl.ResourceBundleContextMap;

import java.util.ResourceBundle;

public class ResourceManagerContextMap extends AbstractContextMap {
	private DoradoContext context;
	private ResourceManager resourceManager;

	public ResourceManagerContextMap(DoradoContext context,
			ResourceManager resourceManager) {
		this.context = context;
		this.resourceManager = resourceManager;
	}

	public Object get(Object key) {
		ResourceBundle bundle = resourceManager.getBundle(context, (String) key);
		if (bundle != null) {
			return new ResourceBundleContextMap(bundle);
		}
		// Null means the bundle failed to load; getBundle logs that failure rather than throwing.
		return null;
	}
}
