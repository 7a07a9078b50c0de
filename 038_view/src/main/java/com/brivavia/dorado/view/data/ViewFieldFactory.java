/*
 * Each create method wraps the name in the matching view field class, so a dataset whose
 * getFieldFactory returns this factory gets view variants of base, lookup and dummy fields.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.data.BaseField;
import com.brivavia.dorado.data.DummyField;
import com.brivavia.dorado.data.FieldFactory;
import com.brivavia.dorado.data.LookupField;

/**
 * <code>FieldFactory</code>的实现，创建视图类型的字段。
 * 
 * @see com.brivavia.dorado.data.BaseField
 * @see com.brivavia.dorado.data.FieldFactory
 */
public class ViewFieldFactory implements FieldFactory {
	public BaseField createField(String name) {
		return new ViewBaseField(name);
	}

	public LookupField createLookupField(String name) {
		return new ViewLookupField(name);
	}

	public DummyField createDummyField(String name) {
		return new ViewDummyField(name);
	}
}
