/*
 * Lets runtime expressions read view properties by key, answering each key with the value the
 * wrapped MetaData holds under that key's string form.
 */
package com.brivavia.dorado.view.impl;

import com.brivavia.dorado.common.rtexpr.impl.AbstractContextMap;
import com.brivavia.dorado.utils.MetaData;

/**
 * 以ContextMap的形式访问视图参数的实现类。
 * 
 */
public class ViewPropertiesContextMap extends AbstractContextMap {
	private MetaData metaData;

	public ViewPropertiesContextMap(MetaData metaData) {
		this.metaData = metaData;
	}

	@Override
	public Object get(Object key) {
		Object value = null;
		if (metaData != null) {
			// A null key is looked up as the string "null", and without MetaData every key answers
			// null.
			String propertyName = String.valueOf(key);
			value = metaData.getValue(propertyName);
		}
		return value;
	}
}
