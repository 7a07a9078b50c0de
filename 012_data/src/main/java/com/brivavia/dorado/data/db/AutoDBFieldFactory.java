/*
 * Field factory whose plain fields are AutoDBField instances, the type AutoSqlDataset checks for
 * when it turns parameters into filters; lookup and dummy fields keep their base types.
 */
package com.brivavia.dorado.data.db;

import com.brivavia.dorado.data.BaseField;
import com.brivavia.dorado.data.DummyField;
import com.brivavia.dorado.data.FieldFactory;
import com.brivavia.dorado.data.LookupField;

/**
 * AutoSqlDataSet 的工厂类
 * 
 */
public class AutoDBFieldFactory implements FieldFactory {

	public BaseField createField(String name) {
		return new AutoDBField(name);
	}

	public LookupField createLookupField(String name) {
		return new LookupField(name);
	}

	public DummyField createDummyField(String name) {
		return new DummyField(name);
	}

}
