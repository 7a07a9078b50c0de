package com.brivavia.dorado.common.rtexpr.impl;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * 表达式上下文中各种对象的Map封装的抽象基类。
 * <p>
 * 子类只需实现{@link #get(Object)}方法。这类Map无法列举其中的内容，
 * {@link #containsKey(Object)}与{@link #get(Object)}的结果保持一致。
 */
public abstract class AbstractContextMap extends AbstractMap {

	public abstract Object get(Object key);

	/**
	 * A key is contained when get gives a value for it; the expression engine asks this first.
	 */
	public boolean containsKey(Object key) {
		return get(key) != null;
	}

	/**
	 * The values are looked up on demand, so there is nothing to list.
	 */
	public Set entrySet() {
		return Collections.EMPTY_SET;
	}

}
