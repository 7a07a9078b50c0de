package com.brivavia.dorado.stk.common.collections;

/**
 * 空接口，用于标识Unmodifiable Map-multimap , collection , iterator.
 * <p>
 * 
 */
public interface Unmodifiable {
}
