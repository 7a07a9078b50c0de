/*
 * Signals an unrecognized log level. Log.parseLevel throws it with the bad name, and
 * LoggingAdapter.setLevel throws it without a message.
 */
package com.brivavia.dorado.common.log;

import com.brivavia.dorado.utils.DoradoRuntimeException;

/**
 * 未知的日志记录级别。<br>
 * 该异常一般抛出在不合法的日志记录级别参数中，例如：调用{@link Log#parseLevel(String)}方法时传入的参数无法识别等。<br>
 * 
 */
public class UnknownLogLevelException extends DoradoRuntimeException {
	public UnknownLogLevelException() {
	}

	public UnknownLogLevelException(String message) {
		super(message);
	}
}
