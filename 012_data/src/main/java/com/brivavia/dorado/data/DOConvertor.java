/*
 * Reads or writes one named property of an object, converting by an integer data type code;
 * DOUtils creates it from configuration.
 */
package com.brivavia.dorado.data;

/**
 * DO对象在赋值时的类型转换接口。<br>
 */
public interface DOConvertor {
	public boolean setPropertyValue(Object o, String property, Object value,
			int dataType) throws Exception;

	public Object getPropertyValue(Object o, String property, int dataType)
			throws Exception;
}
