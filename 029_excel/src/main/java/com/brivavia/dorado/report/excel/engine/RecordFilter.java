/*
 * Defines one callback that decides, record by record, whether a record is visible.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.data.Record;

public interface RecordFilter {
	public boolean isVisible(Record record);
}
