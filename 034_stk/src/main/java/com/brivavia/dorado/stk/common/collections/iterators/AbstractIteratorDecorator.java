/*
 * Forwards hasNext, next and remove to a wrapped iterator that is fixed at construction and must
 * not be null; subclasses override what they change, as UnmodifiableIterator does for remove.
 */
package com.brivavia.dorado.stk.common.collections.iterators;

import java.util.Iterator;

/**
 * Iterator装饰器抽象实现类，所有操作委托给被装饰的iterator。
 * 
 * @param <E>
 */
public abstract class AbstractIteratorDecorator<E> implements Iterator<E> {

	protected final Iterator<E> iterator;

	protected AbstractIteratorDecorator(Iterator<E> iterator) {
		if (null == iterator) {
			throw new IllegalArgumentException("Iterator cann't be null.");
		}
		this.iterator = iterator;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public E next() {
		return iterator.next();
	}

	public void remove() {
		iterator.remove();
	}
}
