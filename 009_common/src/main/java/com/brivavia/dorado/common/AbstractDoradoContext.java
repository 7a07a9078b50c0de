/*
 * Gives DoradoContext a lookup without a scope: the subclass's getAttribute(scope, name) is asked
 * for request, view, session, then application, and the first non-null value wins.
 */
package com.brivavia.dorado.common;

/**
 * DoradoContext接口的抽象实现类
 * @see DoradoContext
 */
public abstract class AbstractDoradoContext extends DoradoContext {

	/**
	 * 依次在request(1)、view(2)、session(5)、application(9)范围中查找属性。
	 */
	public Object getAttribute(String name) {
		Object result = getAttribute(DoradoContext.REQUEST, name);
		if (result == null)
			result = getAttribute(DoradoContext.VIEW, name);
		if (result == null)
			result = getAttribute(DoradoContext.SESSION, name);
		if (result == null)
			result = getAttribute(DoradoContext.APPLICATION, name);
		return result;
	}
}
