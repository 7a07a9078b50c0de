/*
 * Base for bands bound to a dataset: it keeps the dataset ID given at construction, read-only
 * afterwards, on top of the Band layout.
 */
package com.brivavia.dorado.report.excel.template;

/**
 * 数据区带。
 * 
 */
public abstract class AbstractDataBand extends Band {
	private String datasetId;

	public AbstractDataBand(String name, String datasetId) {
		super(name);
		this.datasetId = datasetId;
	}

	/**
	 * 返回区带所关联的数据集的ID。
	 */
	public String getDatasetId() {
		return datasetId;
	}

}
