package com.brivavia.dorado.common.rtexpr.impl;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.rtexpr.ExprInitializer;

import java.util.Map;

/**
 * 默认的运行时表达式环境参数的初始化器
 * 
 */
public class BaseExprInitializer implements ExprInitializer {
	/**
	 * {@inheritDoc}
	 * <p>
	 * 增加数据如下：
	 * <ul>
	 * <li><b>Util</b> - 在表达式脚本中使用的工具类 {@link ExpressionUtils}</li>
	 * <li><b>context</b> - 表达式环境上下文的DoradoContext</li>
	 * <li><b>Context</b> - 环境上下文的Map</li>
	 * </ul>
	 */
	public void perform(Map expressionContext, DoradoContext dc) {
		// Every expression context gets the same shared utility object, not a fresh copy.
		expressionContext.put("Util", ExpressionUtils.getInstance());
		expressionContext.put("context", dc);
		// "context" holds dc itself and "Context" is a map view over it; keys are case-sensitive,
		// so both names exist side by side.
		expressionContext.put("Context", new DoradoContextMap(dc));
	}
	
}
