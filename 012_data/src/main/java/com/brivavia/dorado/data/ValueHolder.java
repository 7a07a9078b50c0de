/*
 * Pairs an arbitrary value with an integer index, both set only by the constructor and read
 * through getters.
 */
package com.brivavia.dorado.data;

final class ValueHolder {

	private Object value;

	private int index = 0;

	public ValueHolder(Object value, int index) {
		this.value = value;
		this.index = index;
	}

	public final Object getValue() {
		return value;
	}

	public final int getIndex() {
		return index;
	}
}
