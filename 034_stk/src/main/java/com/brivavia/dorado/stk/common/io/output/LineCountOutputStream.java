/*
 * Passes bytes through unchanged while counting lines. Every write updates the count only after
 * the bytes reach the wrapped stream.
 */
package com.brivavia.dorado.stk.common.io.output;

import com.brivavia.dorado.stk.common.lang.utils.Assert;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 统计经过的行数并把数据原样写入被装饰的输出流。每个'\n'结束一行，末尾没有'\n'的内容也算一行。
 */
public class LineCountOutputStream extends FilterOutputStream {
	private long lineCount = 0;

	/**
	 * Starts as a newline, so a stream with nothing written reports 0 lines. Writing a, a newline,
	 * then b counts one newline, and the last byte b adds one more, giving 2.
	 */
	private int lastByte = '\n';

	protected LineCountOutputStream(OutputStream outputStream) {
		super(outputStream);
	}

	public static final LineCountOutputStream decorate(OutputStream outputStream) {
		Assert.notNull(outputStream);
		return new LineCountOutputStream(outputStream);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		count(b);
	}

	@Override
	public void write(byte[] bytes, int offset, int length) throws IOException {
		out.write(bytes, offset, length);
		for (int i = offset; i < offset + length; i++) {
			// Counting runs only after the wrapped write returns, so a failing write leaves the
			// count unchanged.
			count(bytes[i]);
		}
	}

	private void count(int b) {
		if ('\n' == b) {
			lineCount++;
		}
		lastByte = b;
	}

	public long getLineCount() {
		return ('\n' == lastByte) ? lineCount : lineCount + 1;
	}
}
