/*
 * Pairs any object with an int state, both set once in the constructor and only read afterwards.
 */
package com.brivavia.dorado.data;

/*package*/class DOItem {
	private Object object;
	private int state;
	
	public DOItem(Object object, int state) {
		this.object = object;
		this.state = state;
	}
	
	public Object getObject() {
		return object;
	}
	public int getState() {
		return state;
	}
	
}
