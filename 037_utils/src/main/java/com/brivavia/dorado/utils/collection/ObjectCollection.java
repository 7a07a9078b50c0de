/*
 * Declares an ordered, keyed collection whose entries are reached by key or by index. It covers
 * strict and overwriting insertion, replacement, removal, key listing, a map view, iteration and
 * cloning, and extends Cloneable and Serializable.
 */
package com.brivavia.dorado.utils.collection;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface ObjectCollection extends Cloneable, Serializable{

	public void add(Object key, Object object);

	public void forceAdd(Object key, Object object);
	
	public void add(int index, Object key, Object object);
	
	public Object get(Object key);
	
	public Object get(int index);
	
	public void set(int index, Object object);
	
	public int indexOf(Object key);
	
	public Object getKey(int index);
	
	public Object remove(Object key);
	
	public Object remove(int index);
	
	public void removeAll();
	
	public int size();
	
	public List keyList();
	
	public Map map();
	
	public Iterator iterator();
	
	public Object clone() throws CloneNotSupportedException;
	
}
