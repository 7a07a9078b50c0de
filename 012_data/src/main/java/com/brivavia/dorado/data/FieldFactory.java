/*
 * Declares three creation calls, one for each field kind, each given only the field's name.
 */
package com.brivavia.dorado.data;

import java.io.Serializable;

/**
 * 字段工厂。数据集通过它创建各种类型的字段。
 */
public interface FieldFactory extends Serializable {
	public BaseField createField(String name);

	public LookupField createLookupField(String name);

	public DummyField createDummyField(String name);
}
