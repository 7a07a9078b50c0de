/*
 * Resolves expression keys against a DoradoContext, looking first at the request parameter of that
 * name and then at the context attribute.
 */
package com.brivavia.dorado.common.rtexpr.impl;

import com.brivavia.dorado.common.DoradoContext;

/**
 * 针对DoradoContext的Map封装
 * <p>
 * 封装了Request、Session以及Application
 * 对于的是请求、会话、应用的属性。调用此Map的get方法时，将直接取到相应的对象。
 * 
 */
public class DoradoContextMap extends AbstractContextMap {

	private DoradoContext context;
	
	public DoradoContextMap(DoradoContext dc) {
		context = dc;
	}

	public Object get(Object key) {
		// String.valueOf turns a null key into the text "null".
		String keyname = String.valueOf(key);
		
		Object value = null;
		if((value = context.getParameter(keyname))==null)
			value = context.getAttribute(keyname);
		
		return value;
	}

}
