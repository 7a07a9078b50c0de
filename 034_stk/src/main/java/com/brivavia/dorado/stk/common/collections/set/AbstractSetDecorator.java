/*
 * Base for set decorators that reuse the collection decorator's delegation and expose the wrapped
 * collection as a Set.
 */
package com.brivavia.dorado.stk.common.collections.set;

import com.brivavia.dorado.stk.common.collections.collection.AbstractCollectionDecorator;

import java.util.Set;

/**
 * Set装饰器抽象实现类
 * 
 * @param <E>
 */
public abstract class AbstractSetDecorator<E> extends AbstractCollectionDecorator<E> implements Set<E> {

	protected AbstractSetDecorator() {
		super();
	}

	protected AbstractSetDecorator(Set<E> set) {
		super(set);
	}

	@SuppressWarnings("unchecked")
	protected Set<E> getSet() {
		// Unchecked cast; it holds when the collection came in through the Set constructor.
		return (Set<E>) super.getCollection();
	}

}
