package com.brivavia.dorado.data;

import com.brivavia.dorado.utils.variant.Variant;

import java.util.EventListener;

/**
 * 数据（字段）的侦听器。<br>
 * 
 */
public interface DataListener extends EventListener {
	/**
	 * 在数据修改之前被执行。
	 * 
	 * @param record
	 *            Record对象。
	 * @param field
	 *            字段名称。
	 * @param newValue
	 *            新的值。
	 */
	public void beforeChange(ReadRecord record, String field, Variant newValue);

	/**
	 * 在数据修改之后被执行。
	 * 
	 * @param record
	 *            Record对象。
	 * @param field
	 *            字段名称。
	 */
	public void afterChange(ReadRecord record, String field);
}
