/*
 * Wraps a set of map entries so that no call through it can change the underlying set or any
 * entry's value. Mutators throw UnsupportedOperationException, while iteration and both toArray
 * forms pass each entry through UnmodifiableEntry.decorate, so callers only see entries whose
 * setValue also throws. Sets, iterators and entries that are already unmodifiable are returned as
 * they are rather than wrapped again.
 */
package com.brivavia.dorado.stk.common.collections.map;

import com.brivavia.dorado.stk.common.collections.Unmodifiable;
import com.brivavia.dorado.stk.common.collections.iterators.AbstractIteratorDecorator;
import com.brivavia.dorado.stk.common.collections.iterators.UnmodifiableIterator;
import com.brivavia.dorado.stk.common.collections.set.AbstractSetDecorator;
import com.brivavia.dorado.stk.common.lang.utils.Assert;
import com.brivavia.dorado.stk.common.lang.utils.ClassUtils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UnmodifiableEntrySet<E> extends AbstractSetDecorator<E> implements Unmodifiable {

	private UnmodifiableEntrySet(Set<E> set) {
		super(set);
	}

	/**
	 * Returns the set itself when ClassUtils.isAssignable reports its class as Unmodifiable, so
	 * repeated calls do not stack wrappers.
	 */
	public static <E> Set<E> decorate(Set<E> set) {
		Assert.notNull(set);
		if (ClassUtils.isAssignable(set.getClass(), Unmodifiable.class)) {
			return set;
		}
		return new UnmodifiableEntrySet<E>(set);
	}

	@Override
	public boolean add(E object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator<E> iterator() {
		Iterator<E> iterator = super.getSet().iterator();
		// The raw cast is needed because the iterator decorator requires elements bounded by
		// Map.Entry, which the set's E is not.
		return (Iterator<E>) UnmodifiableEntrySetIterator.decorate((Iterator) iterator);
	}

	@Override
	public boolean remove(Object obj) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object[] toArray() {
		// Elements must be Map.Entry instances; anything else fails the cast with
		// ClassCastException.
		Object[] result = getCollection().toArray();
		for (int i = 0; i < result.length; i++) {
			result[i] = (Object) UnmodifiableEntry.decorate((Map.Entry<?, ?>) result[i]);
		}
		return result;
	}

	@Override
	public <T> T[] toArray(T[] array) {
		T[] result = array;
		if (null != result && result.length > 0) {
			// A non-empty caller array is swapped for a zero-length one of the same component
			// type, so the backing collection allocates a fresh array and the caller's array never
			// holds unwrapped entries.
			result = (T[]) ((Object[]) Array.newInstance(array.getClass().getComponentType(), 0));
		}
		result = getCollection().toArray(result);
		for (int i = 0; i < result.length; i++) {
			result[i] = (T) (Object) UnmodifiableEntry.decorate((Map.Entry<?, ?>) result[i]);
		}

		// When there are more entries than the caller's array holds, the fresh array is returned.
		// Otherwise the entries are copied in: 2 entries in a length-5 array fill slots 0 and 1,
		// and slot 2 is set to null.
		if (result.length > array.length) {
			return result;
		}

		System.arraycopy(result, 0, array, 0, result.length);
		if (array.length > result.length) {
			array[result.length] = null;
		}
		return array;
	}

	static final class UnmodifiableEntrySetIterator<K, V, E extends Map.Entry<K, V>> extends
			AbstractIteratorDecorator<E> implements Unmodifiable {

		static public <K, V, E extends Map.Entry<K, V>> Iterator<E> decorate(Iterator<E> iterator) {
			Assert.notNull(iterator);
			if (ClassUtils.isAssignable(iterator.getClass(), Unmodifiable.class)) {
				return iterator;
			}
			return new UnmodifiableEntrySetIterator<K, V, E>(iterator);
		}

		private UnmodifiableEntrySetIterator(Iterator<E> iterator) {
			super(iterator);
		}

		@Override
		public E next() {
			E entry = super.next();
			return (E) UnmodifiableEntry.decorate(entry);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	static final class UnmodifiableEntry<K, V> extends AbstractMapEntryDecorator<K, V> implements Unmodifiable {

		public static <K, V> Map.Entry<K, V> decorate(Map.Entry<K, V> entry) {
			Assert.notNull(entry);
			if (ClassUtils.isAssignable(entry.getClass(), Unmodifiable.class)) {
				return entry;
			}
			return new UnmodifiableEntry<K, V>(entry);
		}

		private UnmodifiableEntry(Map.Entry<K, V> entry) {
			super(entry);
		}

		@Override
		public V setValue(V object) {
			throw new UnsupportedOperationException();
		}
	}
}
