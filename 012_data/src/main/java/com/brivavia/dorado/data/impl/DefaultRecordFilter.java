/*
 * Hides only records whose getState() equals Record.STATE_DELETED and lets every other state
 * through.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFilter;

/**
 * 默认的Record对象的过滤器。
 * <p>
 * 所有状态不是2（已删除）的对象均会被返回。
 */
public class DefaultRecordFilter implements RecordFilter {

	public boolean isRecordVisible(Record record) {
		return record.getState() != Record.STATE_DELETED;
	}

}
