/*
 * Dictionary that translates a key by finding a record through a named dataset index and reading
 * one field from it.
 */
package com.brivavia.dorado.report.excel.template;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Index;
import com.brivavia.dorado.data.Record;

public class DatasetDictionary implements Dictionary {
	private Dataset dataset;
	private String indexName;
	private String valueName;

	public DatasetDictionary(Dataset dataset, String indexName, String valueName) {
		this.dataset = dataset;
		this.indexName = indexName;
		this.valueName = valueName;
	}

	public Object translate(Object key) {
		// The index is fetched by name on every call, not cached. When no record matches the key,
		// the result is null.
		Index index = dataset.getIndex(indexName);
		Record record = index.find(key);
		if (record != null) {
			return record.getValue(valueName);
		} else {
			return null;
		}
	}
}
