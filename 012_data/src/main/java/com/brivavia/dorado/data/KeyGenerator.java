/*
 * Returns a primary key as text for one record of a dataset.
 */
package com.brivavia.dorado.data;

/**
 * 主键生成器。类名由setting中的data.keyGenerator指定，parameter取自字段属性keyGenerator。
 */
public interface KeyGenerator {
	public String getKey(Dataset dataset, ReadRecord record, String parameter)
			throws Exception;
}
