/*
 * Wraps an iterator so that remove fails while hasNext and next still pass through. Instances are
 * made only through decorate, which checks for null first.
 */
package com.brivavia.dorado.stk.common.collections.iterators;

import com.brivavia.dorado.stk.common.collections.Unmodifiable;
import com.brivavia.dorado.stk.common.lang.utils.Assert;
import com.brivavia.dorado.stk.common.lang.utils.ClassUtils;

import java.util.Iterator;

/**
 * 不可修改的Iterator，remove总是抛出UnsupportedOperationException。
 * 
 * @param <E>
 */
public final class UnmodifiableIterator<E> extends AbstractIteratorDecorator<E> implements Unmodifiable {

	public static <E> Iterator<E> decorate(Iterator<E> iterator) {
		Assert.notNull(iterator);
		// An iterator whose class already implements Unmodifiable is returned as it is, so
		// decorating twice adds no second wrapper.
		if (ClassUtils.isAssignable(iterator.getClass(), Unmodifiable.class)) {
			return iterator;
		}
		return new UnmodifiableIterator<E>(iterator);
	}

	private UnmodifiableIterator(Iterator<E> iterator) {
		super(iterator);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
