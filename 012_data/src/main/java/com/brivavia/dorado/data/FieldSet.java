/*
 * Keeps a record's fields in insertion order in an ObjectCollection keyed by the lowercased field
 * name. Fields can therefore be looked up by position or by name, and name lookups ignore case.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;

import java.io.Serializable;

/**
 * 记录的字段集合。
 * 
 */
public class FieldSet implements Serializable {
	private ObjectCollection fields = new ObjectList();

	public void addField(Field field) {
		// The key is lowercased here and in every name lookup, so getField("Name") and
		// getField("NAME") find the same field. A null name throws NullPointerException.
		fields.add(field.getName().toLowerCase(), field);
	}

	public Field getField(int index) {
		return (Field) fields.get(index);
	}

	public Field getField(String name) {
		return (Field) fields.get(name.toLowerCase());
	}

	public Field removeField(int index) {
		return (Field) fields.remove(index);
	}

	public Field removeField(String name) {
		return (Field) fields.remove(name.toLowerCase());
	}

	public int getCount() {
		return fields.size();
	}

	public int nameToIndex(String name) {
		return fields.indexOf(name.toLowerCase());
	}

	public String indexToName(int index) {
		// Returns the stored lowercase key, not the field's own spelling.
		return (String)fields.getKey(index);
	}

}
