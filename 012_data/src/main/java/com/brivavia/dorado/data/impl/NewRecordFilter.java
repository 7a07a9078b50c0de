/*
 * Passes only records whose getState() equals Record.STATE_NEW; records in any other state are
 * filtered out.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFilter;

/**
 * 获取新建的Record对象的过滤器。
 * <p>
 * 执行getState()，返回值为1的对象。
 */
public class NewRecordFilter implements RecordFilter {

	public boolean isRecordVisible(Record record) {
		return record.getState() == Record.STATE_NEW;
	}
}
