/*
 * Before expressions are evaluated, puts the shared ResourceManager under "resource" and, under
 * "Resource", a map that looks up bundles for this context's locale.
 */
package com.brivavia.dorado.i18n;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.rtexpr.ExprInitializer;

import java.util.Map;

/**
 * I18N表达式环境的初始器，用于在进行表达式解析之前，将与I18N有关的工具类放入上下文环境中。
 */
public class I18NExprInitializer implements ExprInitializer {
	public void perform(Map varMap, DoradoContext context) {
		varMap.put("resource", ResourceManager.getInstance());
		varMap.put("Resource", new ResourceManagerContextMap(context,
				ResourceManager.getInstance()));
	}
}
