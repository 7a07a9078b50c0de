/*
 * Keeps one shared MetaData per request for each namespace of the current ViewModel in request
 * scope. This lets server code, JSPs and tags reach the same properties. The key is
 * CONTEXT_ATTRIBUTE plus the namespace, or plus "$" when there is no ViewModel or its namespace is
 * empty. getViewProperties can create and store an empty instance on demand.
 */
package com.brivavia.dorado.view;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;

/**
 * ViewProperties的辅助类。不管是从服务端、jsp还是从tag中，在任何地方都能获得到一个共有的MetaData对象。
 * 
 */
public final class ViewPropertiesHelper {
	private static final String CONTEXT_ATTRIBUTE = "com.brivavia.dorado.view.ViewProperties.";

	private ViewPropertiesHelper() {
	}

	private static String getRealAttributeKey(DoradoContext context) {
		String namespace = null;
		ViewModel viewModel = (ViewModel) context.getAttribute(DoradoContext.REQUEST,
				ViewModelManager.ATTRIBUTE_KEY);
		if (viewModel != null) {
			namespace = viewModel.getNamespace();
		}
		// For example, with no namespace the key is "com.brivavia.dorado.view.ViewProperties.$".
		if (StringHelper.isEmpty(namespace)) {
			namespace = "$";
		}
		return new StringBuffer().append(CONTEXT_ATTRIBUTE).append(namespace)
				.toString();
	}

	public static void storeViewProperties(DoradoContext context,
			MetaData properties) {
		// Replaces any properties already stored for this namespace in the request.
		context.setAttribute(DoradoContext.REQUEST,
				getRealAttributeKey(context), properties);
	}

	public static MetaData newViewProperties(DoradoContext context) {
		MetaData properties = new MetaData();
		storeViewProperties(context, properties);
		return properties;
	}

	public static MetaData getViewProperties(DoradoContext context,
			boolean create) {
		MetaData properties = (MetaData) context.getAttribute(DoradoContext.REQUEST,
				getRealAttributeKey(context));
		// Without create, a missing entry returns null.
		if ((properties == null) && create) {
			return newViewProperties(context);
		} else {
			return properties;
		}
	}
}
