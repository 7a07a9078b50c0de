/*
 * Ignores its argument and returns a new, empty RecordReference on each call.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFactory;

public class RecordReferenceFactory implements RecordFactory {
	public Record createRecord(Object DO) {
		return new RecordReference();
	}
}
