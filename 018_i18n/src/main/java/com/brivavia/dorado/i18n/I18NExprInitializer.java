/*
 * Adds two expression variables: "resource" is the shared ResourceManager, and "Resource" is a map
 * that looks up bundles by name in this context's locale.
 */
package com.brivavia.dorado.i18n;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.rtexpr.ExprInitializer;

import java.util.Map;

public class I18NExprInitializer implements ExprInitializer {

	public void perform(Map map, DoradoContext context) {
		map.put("resource", ResourceManager.getInstance());
		map.put("Resource", new ResourceManagerContextMap(context,
				ResourceManager.getInstance()));
	}
}
