/*
 * Collects, in insertion order, the lookup fields that share one lookup dataset. LookupProcessor
 * builds one group per dataset and then reads the fields back out.
 */
package com.brivavia.dorado.data.lookup;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.LookupField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LookupGroup {
	private Dataset dataset;
	private List fields;
	
	public LookupGroup(Dataset dataset) {
		this.dataset = dataset;
		fields = new ArrayList();
	}
	
	public Dataset getDataset() {
		return dataset;
	}
	
	public Iterator getFields() {
		return fields.iterator();
	}
	
	public void addField(LookupField field) {
		fields.add(field);
	}
}
