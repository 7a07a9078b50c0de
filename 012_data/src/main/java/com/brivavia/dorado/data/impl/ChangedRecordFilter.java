/*
 * Accepts a record only when getState() is anything other than Record.STATE_NONE; a null record
 * throws NullPointerException.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFilter;

/**
 * 获取已被修改的Record对象的过滤器。
 * <p>
 * 执行getState()，返回值不为0的对象。
 */
public class ChangedRecordFilter implements RecordFilter {

	public boolean isRecordVisible(Record record) {
		return record.getState() != Record.STATE_NONE;
	}
}
