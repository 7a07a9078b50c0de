/*
 * Declares a single call that turns a dataset type name into a Dataset.
 */
package com.brivavia.dorado.data;

/**
 * 数据集工厂。按类型名称创建数据集，类名由setting中的data.datasetFactory指定。
 */
public interface DatasetFactory {
	public Dataset createDataset(String type);
}
