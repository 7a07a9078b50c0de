/*
 * Wraps a key and value in an ehcache Element, which EHCache unwraps and stores; setProperty
 * writes a named bean property of that Element through commons-beanutils.
 */
package com.brivavia.dorado.common.ehcache;

import net.sf.ehcache.Element;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 缓存元素的包装类。
 * 
 */
public class EHElementWrapper extends ElementWrapper {
	private Element element;

	public EHElementWrapper(Object key, Object value) {
		super(key, value);
		element = new Element(key, value);
	}

	public void setProperty(String property, Object value) throws Exception {
		PropertyUtils.setSimpleProperty(element, property, value);
	}

	public Object getWrapperedObject() {
		return element;
	}
}
