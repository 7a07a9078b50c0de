/*
 * Lets every record through: isRecordVisible returns true whatever it is given, even null, and
 * never reads its state.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFilter;

/**
 * 全部Record对象的过滤器。
 * <p>
 * 即所有Record对象都可以通过该过滤器。
 */
public class AllRecordFilter implements RecordFilter {

	public boolean isRecordVisible(Record record) {
		return true;
	}
}
