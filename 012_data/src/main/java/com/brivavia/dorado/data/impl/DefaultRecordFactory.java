/*
 * Returns a new empty BaseRecord on every call; the DO argument is never read.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.BaseRecord;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFactory;

/**
 * 默认的RecordFactory实现类。
 * 
 */
public class DefaultRecordFactory implements RecordFactory {
	public Record createRecord(Object DO) {
		return new BaseRecord();
	}
}
