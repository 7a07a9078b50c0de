/*
 * Stores field values in a map that is created on the first write and keyed by the lower-cased
 * name, so "Name" and "NAME" share one slot. A read before any write returns null, as does
 * toString.
 */
package com.brivavia.dorado.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Record的基础实现。
 */
public class BaseRecord extends Record {
	private Map values;

	protected synchronized void doSet(String name, Object value) {
		if (values == null) values = new HashMap();
		values.put(name.toLowerCase(), value);
	}

	protected synchronized Object doGet(String name) {
		if (values == null) return null;
		return values.get(name.toLowerCase());
	}

	/**
	 * The clone gets its own map holding the same value objects, so a later set on one record
	 * never shows in the other.
	 */
	protected Object clone() throws CloneNotSupportedException {
		BaseRecord o = (BaseRecord) super.clone();

		if (values != null) {
			o.values = new HashMap();
			Iterator it = values.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				o.values.put(key, values.get(key));
			}
		}
		return o;
	}
	
	public String toString() {
		return (values == null) ? null : values.toString();
	}
}
