/*
 * Passes only records whose getState() equals Record.STATE_MODIFIED; new, deleted and unchanged
 * records are rejected.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFilter;

/**
 * 获取已被修改的Record对象的过滤器。
 * <p>
 * 执行getState()，返回值为3的对象。
 */
public class ModifiedRecordFilter implements RecordFilter {

	public boolean isRecordVisible(Record record) {
		return record.getState() == Record.STATE_MODIFIED;
	}
}
