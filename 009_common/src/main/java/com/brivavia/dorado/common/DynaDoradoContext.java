/*
 * A context with no request behind it: attributes of every scope live in one map, and parameter
 * reads return fixed empty results.
 */
package com.brivavia.dorado.common;

import java.util.Hashtable;
import java.util.Map;

/**
 * 动态环境对象。属性按范围和名称保存在内部的Map中，参数取值总是返回空字符串或null。
 * @see DoradoContext
 */
public class DynaDoradoContext extends AbstractDoradoContext {
	
	private Map attributes = new Hashtable();

	/**
	 * Scope and name form one key, so equal names in different scopes stay apart. For example,
	 * scope 5 and name "user" give "$5.user".
	 */
	private String key(int scope, String name) {
		return "$" + scope + "." + name;
	}
	
	public Object getAttribute(int scope, String name) {
		return attributes.get(key(scope, name));
	}

	public String getParameter(String name) {
		return "";
	}

	public String[] getParameters(String name) {
		return null;
	}

	public void removeAttribute(int scope, String name) {
		attributes.remove(key(scope, name));
	}

	public void setAttribute(int scope, String name, Object value) {
		attributes.put(key(scope, name), value);
	}
}
