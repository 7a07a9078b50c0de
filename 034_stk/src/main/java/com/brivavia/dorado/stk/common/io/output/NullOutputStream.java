/*
 * Accepts and drops every byte; one shared INSTANCE can serve all callers because the stream holds
 * no state.
 */
package com.brivavia.dorado.stk.common.io.output;

import java.io.OutputStream;

/**
 * 丢弃所有写入数据的输出流。
 */
public class NullOutputStream extends OutputStream {
	public static final NullOutputStream INSTANCE = new NullOutputStream();

	@Override
	public void write(int b) {
	}

	@Override
	public void write(byte[] bytes, int offset, int length) {
	}
}
