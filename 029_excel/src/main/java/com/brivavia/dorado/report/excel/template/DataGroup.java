package com.brivavia.dorado.report.excel.template;

/**
 * 数据分组。
 * 
 */
public class DataGroup extends AbstractDataBand {
	private String fieldName;

	/**
	 * @param name
	 *            区带的名称。
	 * @param datasetId
	 *            该区带使用的数据集的ID。
	 * @param fieldName
	 *            数据分组字段。
	 */
	public DataGroup(String name, String datasetId, String fieldName) {
		super(name, datasetId);
		// The grouping field name is fixed at construction and has no setter.
		this.fieldName = fieldName;
	}

	/**
	 * 返回数据分组字段。
	 */
	public String getFieldName() {
		return fieldName;
	}
}
