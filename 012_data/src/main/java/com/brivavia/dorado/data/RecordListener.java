/*
 * Callbacks before and after a dataset's scroll, insert, change and delete events; beforeChange
 * receives the new value in a Variant that the listener can replace.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.utils.variant.Variant;

import java.util.EventListener;

public interface RecordListener extends EventListener {

	void beforeScroll(Dataset dataset);

	void afterScroll(Dataset dataset);

	void beforeInsert(Dataset dataset, Record record);

	void afterInsert(Dataset dataset, Record record);

	void beforeChange(Dataset dataset, ReadRecord record, String field,
			Variant value);

	void afterChange(Dataset dataset, ReadRecord record, String field);

	void beforeDelete(Dataset dataset, ReadRecord record);

	void afterDelete(Dataset dataset, ReadRecord record);

}
