/*
 * A field factory whose plain fields are DBField instances, so DBDataset can cast them when
 * binding parameters; lookup and dummy fields are created as their own types.
 */
package com.brivavia.dorado.data.db;

import com.brivavia.dorado.data.BaseField;
import com.brivavia.dorado.data.DummyField;
import com.brivavia.dorado.data.FieldFactory;
import com.brivavia.dorado.data.LookupField;

public class DBFieldFactory implements FieldFactory {

	public BaseField createField(String name) {
		return new DBField(name);		
	}

	public LookupField createLookupField(String name) {
		return new LookupField(name);
	}

	public DummyField createDummyField(String name) {
		return new DummyField(name);
	}

}
