package com.brivavia.dorado.data;

/**
 * 记录过滤器。用于筛选记录。
 */
public interface RecordFilter {

	/**
	 * 检查指定的记录是否可见。
	 */
	boolean isRecordVisible(Record record);
}
