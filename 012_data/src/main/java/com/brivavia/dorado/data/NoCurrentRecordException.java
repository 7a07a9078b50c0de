/*
 * An unchecked exception whose every instance carries the same fixed message.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.utils.DoradoRuntimeException;

/**
 * 当前记录不存在异常。
 * 
 */
public class NoCurrentRecordException extends DoradoRuntimeException {

	public NoCurrentRecordException() {
		super("No current record!");
	}
}
