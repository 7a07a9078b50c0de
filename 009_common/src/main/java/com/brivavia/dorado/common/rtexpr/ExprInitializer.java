/*
 * Declares a single callback method that receives a raw map together with a DoradoContext.
 */
package com.brivavia.dorado.common.rtexpr;

import com.brivavia.dorado.common.DoradoContext;

import java.util.Map;

public interface ExprInitializer {

	/**
	 * 初始化表达式的执行环境
	 */
	void perform(Map contextMap, DoradoContext context);
}
