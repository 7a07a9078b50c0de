/*
 * Bundles a nested DODataset with the property name it is read from and its foreign-key field
 * names. The setter keeps the comma-separated text and a split array in step.
 */
package com.brivavia.dorado.data.edo;

import org.apache.commons.lang.StringUtils;

/**
 * 用于在客户端生成和加载数据的嵌套的Dataset信息。
 */
public class NestedDatasetInfo {
	private DODataset dataset; 
	private String property;
	private String foreignKeyFields;
	private static final String[] EMPTY_FIELD_ARRAY = new String[0];
	/**
	 * The array is never null: it starts empty and is reset to empty when null is set.
	 */
	private String[] foreignKeyFieldsArray = EMPTY_FIELD_ARRAY;

	/**
	 * 返回内嵌的DataSet。
	 */
	public DODataset getDataset() {
		return dataset;
	}

	/**
	 * 设置内嵌的DataSet。
	 * @param dataset 内嵌的DataSet。
	 */
	public void setDataset(DODataset dataset) {
		this.dataset = dataset;
	}

	/**
	 * 返回当前属性数据在其余属性集合数据中的属性名称。
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * 设置当前属性数据在其余属性集合数据中的属性名称。
	 * @param property 当前属性数据在其余属性集合数据中的属性名称。
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * 返回用于为在客户端加载详细数据提供信息的字段。
	 */
	public String getForeignKeyFields() {
		return foreignKeyFields;
	}

	/**
	 * 设置用于为在客户端加载详细数据提供信息的字段。
	 * @param foreignKeyFields
	 */
	public void setForeignKeyFields(String foreignKeyFields) {
		this.foreignKeyFields = foreignKeyFields;
		if (foreignKeyFields != null) {
			// StringUtils.split treats a run of commas as one separator and does not trim, so
			// "a,,b" gives ["a","b"] and "a, b" gives ["a"," b"].
			foreignKeyFieldsArray = StringUtils.split(foreignKeyFields, ',');
		} else {
			foreignKeyFieldsArray = EMPTY_FIELD_ARRAY;
		}
	}

	public String[] getForeignKeyFieldsArray() {
		return foreignKeyFieldsArray;
	}
	
}
