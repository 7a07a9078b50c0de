/*
 * Implements the keyed collection on a commons-collections LinkedMap, whose insertion order gives
 * each key a position. Most methods delegate to the map. add throws DuplicateKeyException for an
 * existing key, while forceAdd overwrites in place. Indexed calls resolve the key or value at a
 * position, and clone gives the copy its own LinkedMap.
 */
package com.brivavia.dorado.utils.collection;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class ObjectList implements ObjectCollection, Serializable {
	private LinkedMap objects = new LinkedMap();

	public void add(Object key, Object object) {
		if (objects.containsKey(key)) {
			throw new DuplicateKeyException(key);
		}
		else {
			objects.put(key, object);
		}
	}

	public void forceAdd(Object key, Object object) {
		objects.put(key, object);
	}
	
	public void add(int index, Object key, Object object) {
		this.add(key, object);
		LinkedMap tempMap = new LinkedMap();
		Object k;
		for (int i = objects.size() - 1; i >= index; i--) {
			k = objects.get(i);
			tempMap.put(k, objects.remove(i));
		}
		this.add(key, object);
		for (int i = tempMap.size() - 1; i >= 0; i--) {
			k = tempMap.get(i);
			objects.put(k, tempMap.get(k));
		}
	}

	public Object get(Object key) {
		return objects.get(key);
	}

	public Object get(int index) {
		return objects.getValue(index);
	}

	/**
	 * Keeps the key at that position and swaps only its value; a null key found there is reported
	 * as ArrayIndexOutOfBoundsException.
	 */
	public void set(int index, Object object) {
		Object key = objects.get(index);
		if (key != null) {
			objects.put(key, object);
		}
		else {
			throw new ArrayIndexOutOfBoundsException(index);
		}
	}

	public int indexOf(Object key) {
		return objects.indexOf(key);
	}

	public Object getKey(int index) {
		return objects.get(index);
	}

	public Object remove(Object key) {
		return objects.remove(key);
	}

	public Object remove(int index) {
		return objects.remove(index);
	}

	public void removeAll() {
		objects.clear();
	}

	public int size() {
		return objects.size();
	}

	public List keyList() {
		return objects.asList();
	}

	/**
	 * Returns the backing map itself, so changes made through it alter this list.
	 */
	public Map map() {
		return objects;
	}

	/**
	 * Iterates the keys, not the stored objects, in insertion order.
	 */
	public Iterator iterator() {
		return objects.asList().iterator();
	}

	public Object clone() throws CloneNotSupportedException {
		ObjectList list = (ObjectList) super.clone();
		list.objects = (LinkedMap) objects.clone();
		return list;
	}

	public boolean equals(Object obj) {
		if (obj instanceof ObjectList) {
			// Compares as maps, so equality depends on key-value pairs.
			return objects.equals(((ObjectList)obj).objects);
		}
		else {
			return false;
		}
	}

	public int hashCode() {
		// An empty list hashes to 0.
		return (objects.isEmpty())? 0:objects.hashCode();
	}

	public String toString() {
		return objects.toString();
	}
	
}
