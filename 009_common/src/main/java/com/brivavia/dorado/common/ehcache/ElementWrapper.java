package com.brivavia.dorado.common.ehcache;

/**
 * 缓存元素的包装类。
 * 
 */
public abstract class ElementWrapper {

	/**
	 * Key and value are not kept here; subclasses must store them in their own element.
	 */
	public ElementWrapper(Object key, Object value) {
	}

	/**
	 * 设置属性
	 * 
	 * @param property
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public abstract void setProperty(String property, Object value)
			throws Exception;

	public abstract Object getWrapperedObject();
}
