/*
 * Groups a dataset's records into lists keyed by the values of one or more fields, so records can
 * be found by key without scanning. rebuild clears the table and reloads every record, while
 * update adds only records whose timestamp is newer than the index's own. After each load the
 * index takes a fresh stamp from TimestampUtil. Lookups return only records stamped before that
 * point that are not deleted, so a record changed after the last rebuild or update stays hidden
 * until update runs again.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.common.HashKeyUtil;
import com.brivavia.dorado.data.utils.TimestampUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 数据记录的索引。
 * 
 */
public class Index {
	private transient long timestamp;
	private Dataset dataset;
	private String[] fields;
	/**
	 * Maps each key string to the ArrayList of records that produced it; records with equal keys
	 * share one list.
	 */
	private Hashtable table;

	public Index(Dataset dataset, String[] fields) {
		this.dataset = dataset;
		this.fields = fields;
		this.table = new Hashtable();
		// The constructor builds the index at once, so it throws if a named field is missing or is
		// a LookupField.
		rebuild();
	}

	public static Index build(Dataset dataset, String field) {
		return new Index(dataset, new String[] { field });
	}

	public static Index build(Dataset dataset, String[] fields) {
		return new Index(dataset, fields);
	}

	public Dataset getDataset() {
		return dataset;
	}

	public void rebuild() {
		table.clear();
		// Every field is checked before any record is added, so a bad field leaves the table empty
		// after the clear.
		for (String field : fields) {
			Field f = dataset.getField(field);
			if (f == null) {
				throw new FieldNotExistException(field);
			} else if (f instanceof LookupField) {
				throw new IllegalArgumentException(
						"Can not build index on LookupField '" + field + "'!");
			}
		}
		RecordIterator iterator = dataset.recordIterator();
		while (iterator.hasNext()) {
			Record record = iterator.nextRecord();
			addRecord(record);
		}
		updateTimestamp();
	}

	public void update() {
		RecordIterator iterator = dataset.recordIterator();
		while (iterator.hasNext()) {
			Record record = iterator.nextRecord();
			// Only records touched since the last stamp are added; older ones are assumed to be in
			// the table already.
			if (record.timestamp() > timestamp) {
				addRecord(record);
			}
		}
		updateTimestamp();
	}

	private void addRecord(Record record) {
		List list = getRecordList(buildKey(record));
		list.add(record);
	}

	private List getRecordList(String key) {
		ArrayList list = (ArrayList) table.get(key);
		if (list == null) {
			list = new ArrayList();
			table.put(key, list);
		}
		return list;
	}

	private String buildKey(Record record) {
		return HashKeyUtil.extractRecordKey(record, fields);
	}

	public Record[] findAll(Object keyObject) {
		List list = (List) table.get(keyObject);
		if (list == null) {
			return new Record[0];
		}
		List tmp = new ArrayList();
		int count = list.size();
		for (int i = 0; i < count; i++) {
			Record record = (Record) list.get(i);
			// The comparison is strict, so a record stamped at or after the index timestamp is
			// left out, as is any deleted record.
			if (record.timestamp() < timestamp && !record.isDeleted()) {
				tmp.add(record);
			}
		}
		Record[] result = new Record[tmp.size()];
		tmp.toArray(result);
		return result;
	}

	public Record[] findAll(Object[] keyValues) {
		return findAll(HashKeyUtil.arrayToStringKey(keyValues));
	}

	public Record find(Object keyObject) {
		Record[] result = findAll(keyObject);
		return (result.length > 0) ? result[0] : null;
	}

	public Record find(Object[] keyValues) {
		return find(HashKeyUtil.arrayToStringKey(keyValues));
	}

	public String[] getFields() {
		return fields;
	}

	private void updateTimestamp() {
		timestamp = TimestampUtil.next();
	}

	public long timestamp() {
		return timestamp;
	}
}
