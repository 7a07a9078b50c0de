/*
 * Each call creates a new, empty ViewRecord, and the DO argument is ignored.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFactory;

public class ViewRecordFactory implements RecordFactory {
	public Record createRecord(Object DO) {
		return new ViewRecord();
	}
}
