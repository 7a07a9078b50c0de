/*
 * Holds two mutable values, either of which may be null, and compares, hashes and prints them with
 * explicit null checks, so pairs with null sides work without NullPointerException.
 */
package com.brivavia.dorado.stk.common.collections.pair;

import com.brivavia.dorado.stk.common.lang.utils.ClassUtils;

import java.io.Serializable;

/**
 * 组合两个对象的元组，该类的hashCode,equals和toString方法对左对象或右对象为null的情况做了处理。
 * <p>
 * 
 * @param <L>
 * @param <R>
 */
public class Pair<L, R> implements Serializable {
	private static final long serialVersionUID = 7838072938875014319L;

	public Pair(L leftObject, R rightObject) {
		super();
		this.setLeftObject(leftObject);
		this.setRightObject(rightObject);
	}

	/**
	 * Field initializers run before the constructor body, so these null defaults never overwrite
	 * the values set in the constructor.
	 */
	private L leftObject = null;
	private R rightObject = null;

	public L getLeftObject() {
		return leftObject;
	}

	public void setLeftObject(L leftObject) {
		this.leftObject = leftObject;
	}

	public R getRightObject() {
		return rightObject;
	}

	public void setRightObject(R rightObject) {
		this.rightObject = rightObject;
	}

	@Override
	public boolean equals(Object anotherObject) {
		if (this == anotherObject) {
			return true;
		}
		// Accepts any object whose class is assignable to this pair's class, so an instance of a
		// subclass can equal a plain Pair.
		if (null == anotherObject || !ClassUtils.isAssignable(anotherObject.getClass(), this.getClass())) {
			return false;
		}

		Pair<L, R> anotherPair = (Pair) anotherObject;
		/* 防止空指针 */
		if (null == this.leftObject && null == this.rightObject) {
			return null == anotherPair.leftObject && null == anotherPair.rightObject;
		}

		if (null == this.leftObject) {
			return null == anotherPair.leftObject && this.rightObject.equals(anotherPair.rightObject);
		}

		if (null == this.rightObject) {
			return null == anotherPair.rightObject && this.leftObject.equals(anotherPair.leftObject);
		}

		return this.leftObject.equals(anotherPair.leftObject) && this.rightObject.equals(anotherPair.rightObject); 
	}

	@Override
	public int hashCode() {

		/*
		 * 对空指针的优化，当两个对象都不为null的时候返回异或运算的hashCode，当有一个对象为null的时候返回另一个对象的hashCode与0x11的异或,
		 * 当两个对象都为null时返回固定值0。
		 */
		if (null != this.leftObject && null != this.rightObject) {
			// XOR is order-free, so Pair(a, b) and Pair(b, a) hash alike.
			return this.leftObject.hashCode() ^ this.rightObject.hashCode();
		} else if (null != this.leftObject) {
			// With one side null the hash is 0x11 XOR the other side's hash; for example, a left
			// hash of 97 gives 17 ^ 97 = 112.
			return (0x11 ^ this.leftObject.hashCode());
		} else if (null != this.rightObject) {
			return (0x11 ^ this.rightObject.hashCode());
		} else {
			// A pair with both sides null hashes to 0, as does a pair whose two sides share a
			// hash.
			return 0;
		}

	}

	@Override
	public String toString() {
		// A null side prints as EMPTY. Example: Pair:class com.brivavia...Pair<<a>,<b>>.
		return "Pair:" + getClass() + "<" 
		+ "<" + (null == this.leftObject ? "EMPTY" : this.leftObject.toString())
		+ ">," + "<" + (null == this.rightObject ? "EMPTY" : this.rightObject.toString()) + ">>";
	}
}
