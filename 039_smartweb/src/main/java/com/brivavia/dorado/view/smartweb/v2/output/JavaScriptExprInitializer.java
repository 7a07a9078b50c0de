/*
 * Makes a JavaScriptExprUtils bound to the current DoradoContext available to runtime expressions
 * under the variable name Script.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.rtexpr.ExprInitializer;

import java.util.Map;

/**
 * JavaScript表达式上下文变量初始化。
 * 
 */
public class JavaScriptExprInitializer implements ExprInitializer {

	public void perform(Map varMap, DoradoContext context) {
		varMap.put("Script", new JavaScriptExprUtils(context));
	}

}
