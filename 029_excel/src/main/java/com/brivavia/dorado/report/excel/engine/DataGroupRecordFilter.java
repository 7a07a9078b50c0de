/*
 * Accepts a record only when the parent filter, if there is one, accepts it and the record's group
 * field value equals the stored value.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.report.excel.template.DataGroup;

import org.apache.commons.lang.ObjectUtils;

/**
 * 数据分组的记录过滤器。
 * 
 */
public class DataGroupRecordFilter implements RecordFilter {
	private DataGroup owner;
	private RecordFilter parentFilter;
	private String groupField;
	private Object value;

	public DataGroupRecordFilter(DataGroup owner, RecordFilter parentFilter, String groupField) {
		super();
		this.owner = owner;
		this.parentFilter = parentFilter;
		this.groupField = groupField;
	}

	public boolean isVisible(Record record) {
		boolean visible = true;
		if (parentFilter != null) {
			visible = parentFilter.isVisible(record);
		}
		if (visible) {
			// ObjectUtils.equals treats two nulls as equal, so with no value set only records
			// whose group field is null pass; with value East, a record holding East passes.
			visible = ObjectUtils.equals(record.getValue(groupField), value);
		}
		return visible;
	}

	public String getGroupField() {
		return groupField;
	}

	public Object getValue() {
		return value;
	}

	public RecordFilter getParentRecordFilter() {
		return parentFilter;
	}

	public DataGroup getOwner() {
		return owner;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
