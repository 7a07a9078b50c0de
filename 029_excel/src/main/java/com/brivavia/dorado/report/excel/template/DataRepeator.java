/*
 * Data band that repeats over a dataset, with no behavior beyond AbstractDataBand.
 */
package com.brivavia.dorado.report.excel.template;

/**
 * 数据重复器。
 * 
 */
public class DataRepeator extends AbstractDataBand {

	public DataRepeator(String name, String datasetId) {
		super(name, datasetId);
	}

}
