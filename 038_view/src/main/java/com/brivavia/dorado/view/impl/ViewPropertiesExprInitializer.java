/*
 * Before expressions are evaluated, puts the current view properties into the parameter map twice:
 * as the MetaData itself under viewProperties, and wrapped for key lookup under ViewProperties.
 */
package com.brivavia.dorado.view.impl;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.rtexpr.ExprInitializer;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.view.ViewPropertiesHelper;

import java.util.Map;

/**
 * 视图参数表达式的初始化器。
 * 
 */
public class ViewPropertiesExprInitializer implements ExprInitializer {

	public void perform(Map parameterMap, DoradoContext context) {
		MetaData metaData = ViewPropertiesHelper.getViewProperties(context, false);
		parameterMap.put("viewProperties", metaData);
		parameterMap.put("ViewProperties", new ViewPropertiesContextMap(metaData));
	}
}
