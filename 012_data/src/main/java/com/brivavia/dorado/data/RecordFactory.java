package com.brivavia.dorado.data;

import java.io.Serializable;

/**
 * 对象记录工厂
 */
public interface RecordFactory extends Serializable {
	/**
	 * 创建一个记录
	 */
	public Record createRecord(Object data);
}
