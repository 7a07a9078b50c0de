/*
 * Walks a dataset's record list in order, returning only records the visibility filter accepts
 * and, once filter() has entries, that match every name/value pair in it. It keeps one visible
 * record ready ahead of the cursor. Whenever the dataset's timestamp differs from the one saved at
 * the last scan, it scans again from the cursor, so changes made during iteration are picked up.
 */
package com.brivavia.dorado.data;

import java.util.Iterator;

import org.apache.commons.lang.ObjectUtils;

public class RecordIterator implements Iterator {

	private Dataset dataset;
	private RecordSet records;
	private RecordWrapper cursor;
	private RecordWrapper next;
	private long timestamp;

	private RecordFilter recordFilter;

	private ParameterSet filter;
	private String visibility;

	public RecordIterator(Dataset dataset) {
		this.dataset = dataset;
		records = dataset.recordSet();
		// Visibility starts as "default"; setVisibility can replace the filter at any time.
		setVisibility("default");
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
		recordFilter = RecordFilterFactory
				.createRecordFilter(visibility);
	}

	public ParameterSet filter() {
		if (filter == null) {
			filter = new ParameterSet();
		}
		return filter;
	}

	private boolean isVisible(RecordWrapper wrapper) {
		Record record = wrapper.getRecord();
		boolean visible = true;
		if (visible) {
			visible = recordFilter.isRecordVisible(record);
		}
		// Each parameter in filter() must equal the record's value for that name, with null
		// matching null.
		if (visible && filter != null) {
			int count = filter.count();
			for (int i = 0; i < count; i++) {
				String name = filter.indexToName(i);
				if (!ObjectUtils.equals(record.getValue(name), filter
						.getValue(name))) {
					visible = false;
					break;
				}
			}
		}
		return visible;
	}

	/**
	 * Resumes after the cursor, or from the first wrapper when no record has been returned yet.
	 */
	private void findNext() {
		RecordWrapper wrapper = cursor;
		if (wrapper == null) {
			wrapper = records.getFirstWrapper();
		} else {
			wrapper = wrapper.getNext();
		}
		while (wrapper != null) {
			if (isVisible(wrapper)) {
				break;
			}
			wrapper = wrapper.getNext();
		}
		next = wrapper;
		timestamp = dataset.timestamp();
	}

	public boolean hasNext() {
		// timestamp starts at 0, so the first call scans unless the dataset itself reports 0.
		if (timestamp != dataset.timestamp()) {
			findNext();
		}
		return (next != null);
	}

	public Object next() {
		return nextRecord();
	}

	public Record nextRecord() {
		if (timestamp != dataset.timestamp()) {
			findNext();
		}
		RecordWrapper wrapper = next;
		if (wrapper != null) {
			cursor = next;
			findNext();
			return wrapper.getRecord();
		} else {
			return null;
		}
	}

	public void remove() {
		// Deletes, through the dataset, the record most recently returned by nextRecord.
		dataset.deleteRecord(cursor.getRecord());
	}
}
