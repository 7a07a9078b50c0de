/*
 * Holds a deferred reference to another record, whose values are read until this record is first
 * written. The first write copies the reference's non-null values into this record's own storage
 * while the dataset is in the loading state, then applies the write. Once a read has found no
 * pending reference, later references are copied at once and not deferred.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.FieldSet;
import com.brivavia.dorado.data.Record;

public class RecordReference extends ViewRecord {
	private boolean changed;
	private Record recRef;
	
	public void setReferenceRecord(Record record) {
		setRecordId(record.getRecordId());
		if (changed){
			loadReferenceValues(record);
		} else {
			recRef = record;
		}
	}
	
	private void loadReferenceValues(Record ref){
		Dataset dataset = getDataset();
		// The previous state is restored in finally, even if a copy fails.
		int oldState = dataset.getState();
		try {
			// temporarily switch the dataset state while copying the referenced values
			dataset.setState(Dataset.STATE_LOADING);
			
			FieldSet fields = getFieldSet();
			int fcount = fields.getCount();
			for (int i = 0; i < fcount; i++){
				String f = fields.getField(i).getName();
				Object v = ref.getValue(f);
				if (v != null){
					super.setValue(f, v);
				}
			}
		} finally {
			dataset.setState(oldState);
		}
	}
	
	@Override
	protected void doSet(String name, Object value) {
		// The reference is cleared before copying, so the copy's own setValue calls don't trigger
		// it again.
		if (recRef != null){
			Record ref = recRef;
			recRef = null;
			loadReferenceValues(ref);
		}
		super.doSet(name, value);
	}

	@Override
	protected Object doGet(String name) {
		if (recRef != null){
			return recRef.get(name);
		} else {
			changed = true;
			return super.doGet(name);
		}
	}
}
