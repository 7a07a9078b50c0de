/*
 * Holds the settings of a field whose values are looked up in another dataset: the dataset to
 * search, the field to read from it, and the key fields on both sides, kept as plain strings.
 * Index.rebuild refuses to index such a field.
 */
package com.brivavia.dorado.data;

/**
 * 查找字段。
 * 
 */
public class LookupField extends AbstractField {
	private Dataset lookupDataset;
	private String lookupField;
	private String lookupKeyFields;
	private String keyFields;
	
	public LookupField(String name) {
		super(name);
	}

	public Dataset getLookupDataset() {
		return lookupDataset;
	}

	public void setLookupDataset(Dataset lookupDataset) {
		this.lookupDataset = lookupDataset;
	}

	public String getLookupField() {
		return lookupField;
	}

	public void setLookupField(String lookupField) {
		this.lookupField = lookupField;
	}

	public String getLookupKeyFields() {
		return lookupKeyFields;
	}

	public void setLookupKeyFields(String lookupKeyFields) {
		this.lookupKeyFields = lookupKeyFields;
	}

	public String getKeyFields() {
		return keyFields;
	}

	public void setKeyFields(String keyFields) {
		this.keyFields = keyFields;
	}
}
