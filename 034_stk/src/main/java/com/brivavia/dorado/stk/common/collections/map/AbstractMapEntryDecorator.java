/*
 * Forwards every Map.Entry call, setValue included, to a wrapped entry that must not be null, so
 * subclasses override only the calls they change.
 */
package com.brivavia.dorado.stk.common.collections.map;

import java.util.Map;

/**
 * Map.Entry装饰器抽象实现类，所有操作委托给被装饰的entry。
 * 
 * @param <K>
 * @param <V>
 */
public abstract class AbstractMapEntryDecorator<K, V> implements Map.Entry<K, V> {

	protected final Map.Entry<K, V> entry;

	protected AbstractMapEntryDecorator(Map.Entry<K, V> entry) {
		if (null == entry) {
			throw new IllegalArgumentException("Map entry cann't be null.");
		}
		this.entry = entry;
	}

	public K getKey() {
		return entry.getKey();
	}

	public V getValue() {
		return entry.getValue();
	}

	public V setValue(V object) {
		return entry.setValue(object);
	}

	@Override
	public boolean equals(Object object) {
		// Equality and hash code follow the wrapped entry, so a decorator compares as its entry
		// does.
		return object == this || entry.equals(object);
	}

	@Override
	public int hashCode() {
		return entry.hashCode();
	}

	@Override
	public String toString() {
		return entry.toString();
	}
}
