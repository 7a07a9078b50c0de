/*
 * Forwards every Collection call to a wrapped collection, so subclasses override only the calls
 * they change. The wrapped collection is held in a protected field. The one-argument constructor
 * rejects null, while the no-argument constructor leaves the field null, so a subclass that uses
 * it must assign the field before any call.
 */
package com.brivavia.dorado.stk.common.collections.collection;

import java.util.Collection;
import java.util.Iterator;

/**
 * Collection装饰器抽象实现类，所有操作委托给被装饰的collection。
 * 
 * @param <E>
 */
public abstract class AbstractCollectionDecorator<E> implements Collection<E> {

	protected Collection<E> collection;

	protected AbstractCollectionDecorator() {
		super();
	}

	protected AbstractCollectionDecorator(Collection<E> collection) {
		if (null == collection) {
			throw new IllegalArgumentException("Collection cann't be null.");
		}
		this.collection = collection;
	}

	protected Collection<E> getCollection() {
		return collection;
	}

	public boolean add(E object) {
		return collection.add(object);
	}

	public boolean addAll(Collection<? extends E> coll) {
		return collection.addAll(coll);
	}

	public void clear() {
		collection.clear();
	}

	public boolean contains(Object object) {
		return collection.contains(object);
	}

	public boolean containsAll(Collection<?> coll) {
		return collection.containsAll(coll);
	}

	public boolean isEmpty() {
		return collection.isEmpty();
	}

	public Iterator<E> iterator() {
		return collection.iterator();
	}

	public boolean remove(Object object) {
		return collection.remove(object);
	}

	public boolean removeAll(Collection<?> coll) {
		return collection.removeAll(coll);
	}

	public boolean retainAll(Collection<?> coll) {
		return collection.retainAll(coll);
	}

	public int size() {
		return collection.size();
	}

	public Object[] toArray() {
		return collection.toArray();
	}

	public <T> T[] toArray(T[] array) {
		return collection.toArray(array);
	}

	@Override
	public boolean equals(Object object) {
		// Equality and hash code both come from the wrapped collection, so a decorator equals its
		// collection and any collection equal to it, and equals stays consistent with hashCode.
		return object == this || collection.equals(object);
	}

	@Override
	public int hashCode() {
		return collection.hashCode();
	}

	@Override
	public String toString() {
		return collection.toString();
	}
}
