/*
 * Adds only a constructor to the commons-io iterator and passes the reader on unchanged.
 */
package com.brivavia.dorado.stk.common.io.iterator;

import java.io.Reader;

/**
 * 按行遍历Reader，沿用commons-io的实现；用完后需调用close关闭Reader。
 */
public class LineIterator extends org.apache.commons.io.LineIterator {

	public LineIterator(Reader reader) {
		super(reader);
	}
}
