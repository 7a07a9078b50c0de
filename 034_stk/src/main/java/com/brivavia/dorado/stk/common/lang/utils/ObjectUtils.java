/*
 * Provides a null-or-empty test for object arrays, with null counting as empty.
 */
package com.brivavia.dorado.stk.common.lang.utils;

public final class ObjectUtils {
	private ObjectUtils(){}
	
	/**
	 * 判断类型为Object[]的数组是否为空。
	 * @param objectArray
	 * @return
	 */
	public static final boolean isEmpty(Object[] objectArray){
		return objectArray == null || objectArray.length == 0;
	}
}
