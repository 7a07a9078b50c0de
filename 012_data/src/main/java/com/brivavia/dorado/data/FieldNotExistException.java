/*
 * Exception whose message quotes a field name that could not be found; Index.rebuild throws it for
 * a missing field.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.utils.DoradoRuntimeException;

/**
 * 字段不存在异常。
 * 
 */
public class FieldNotExistException extends DoradoRuntimeException {

	public FieldNotExistException(String fieldName) {
		super("Field '" + fieldName + "' does not exist!");
	}
}
