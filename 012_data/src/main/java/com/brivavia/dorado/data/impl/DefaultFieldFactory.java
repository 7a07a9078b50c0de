package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.BaseField;
import com.brivavia.dorado.data.DummyField;
import com.brivavia.dorado.data.FieldFactory;
import com.brivavia.dorado.data.LookupField;

/**
 * 默认的FieldFactory实现类。
 * 
 */
public class DefaultFieldFactory implements FieldFactory {

	/**
	 * 创建一个新的{@link BaseField}对象。
	 * 
	 * @param property
	 *            待绑定的DO元素的属性名
	 * @return {@link BaseField}对象。
	 */
	public BaseField createField(String property) {
		return new BaseField(property);
	}

	/**
	 * 创建一个新的{@link LookupField}对象。
	 * 
	 * @param property
	 *            待绑定的DO元素的属性名
	 * @return {@link LookupField}对象。
	 */
	public LookupField createLookupField(String property) {
		return new LookupField(property);
	}

	/**
	 * Creates a new DummyField for the given alias; like the other factory methods it never reuses
	 * an instance.
	 */
	public DummyField createDummyField(String alias) {
		return new DummyField(alias);
	}

}
