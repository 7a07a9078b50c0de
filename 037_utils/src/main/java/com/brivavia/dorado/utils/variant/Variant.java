/*
 * VariantSet keeps one of these per name; the value is stored as given, never checked against the
 * code, and the typed getters convert it on read.
 */
package com.brivavia.dorado.utils.variant;

import java.io.Serializable;

/**
 * Holds one value together with its data type code.
 */
public class Variant implements Cloneable, Serializable {

	private Object value;
	/**
	 * Starts at 0, DataType's unknown code.
	 */
	private int dataType;

	public Variant() {
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * Copies the fields only, so the copy shares the value object.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
