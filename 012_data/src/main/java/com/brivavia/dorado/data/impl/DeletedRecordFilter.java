/*
 * Passes only records whose getState() equals Record.STATE_DELETED; every other state is rejected.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFilter;

/**
 * 获取已被删除的Record对象的过滤器。
 * <p>
 * 执行getState()，返回值为2的对象。
 */
public class DeletedRecordFilter implements RecordFilter {

	public boolean isRecordVisible(Record record) {
		return record.getState() == Record.STATE_DELETED;
	}
}
