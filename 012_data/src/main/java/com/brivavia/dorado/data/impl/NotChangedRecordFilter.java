/*
 * Passes only records whose getState() equals Record.STATE_NONE, the exact complement of
 * ChangedRecordFilter.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFilter;

/**
 * 获取没有被新建、删除或修改的Record对象的过滤器。
 * <p>
 * 执行getState()，返回值为0的对象。
 */
public class NotChangedRecordFilter implements RecordFilter {

	public boolean isRecordVisible(Record record) {
		return record.getState() == Record.STATE_NONE;
	}
}
