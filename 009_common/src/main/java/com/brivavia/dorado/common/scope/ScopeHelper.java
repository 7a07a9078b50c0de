/*
 * Maps a scope name to DoradoContext's REQUEST, SESSION or APPLICATION scope and stores or reads a
 * named attribute there. Both methods use the same dispatch: matching ignores case, and any other
 * non-empty scope falls through to APPLICATION.
 */
package com.brivavia.dorado.common.scope;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.utils.StringHelper;

/**
 * 存储范围的帮助类。
 * 
 */
public final class ScopeHelper {

	private ScopeHelper() {}
	
	/**
	 * 存储对象。
	 * @param dc DoradoContext
	 * @param scope 存储范围的字符串，可以为request、session或application
	 * @param objectName 数据名称
	 * @param object 数据
	 */
	public static final void storeObject(DoradoContext dc, String scope, String objectName, Object object) {
		// If StringHelper.isNotEmpty rejects the scope, the object is not stored at all.
		if (StringHelper.isNotEmpty(scope)) {
			// For example, "Session" selects SESSION, while "page" selects APPLICATION.
			if (scope.equalsIgnoreCase("request"))
				dc.setAttribute(DoradoContext.REQUEST, objectName, object);
			else if (scope.equalsIgnoreCase("session"))
				dc.setAttribute(DoradoContext.SESSION, objectName, object);
			else
				dc.setAttribute(DoradoContext.APPLICATION, objectName, object);
		}
	}

	/**
	 * 根据所给的scope信息，查找指定的属性。
	 * @param dc DoradoContext
	 * @param scope 存储范围的字符串，可以为request、session或application
	 * @param objectName 数据名称
	 * @return 数据
	 */
	public static final Object findObject(DoradoContext dc, String scope, String objectName) {
		Object object = null;
		
		// A rejected scope leaves object null, which callers cannot tell apart from a missing
		// attribute.
		if (StringHelper.isNotEmpty(scope)) {
			if (scope.equalsIgnoreCase("request")) 
				object = dc.getAttribute(DoradoContext.REQUEST, objectName);
			else if (scope.equalsIgnoreCase("session")) 
				object = dc.getAttribute(DoradoContext.SESSION, objectName);
			else
				object = dc.getAttribute(DoradoContext.APPLICATION, objectName);
		}
		
		return object;
	}

}
