/*
 * Leaf header column bound to a ViewField. It adds a format string, an optional Dictionary for
 * translating values, and a footer value to the label and layout from ColumnTemplate.
 * Template.getDataColumns picks out these leaves from a column tree.
 */
package com.brivavia.dorado.report.excel.template;

import com.brivavia.dorado.view.data.ViewField;

public class DataColumnTemplate extends ColumnTemplate {
	private ViewField field;
	private String format;
	/**
	 * Any Dictionary implementation works here, such as DatasetDictionary (index lookup) or
	 * MapDictionary (map lookup).
	 */
	private Dictionary dictionary;
	private String footerValue;

	public DataColumnTemplate(String label) {
		super(label);
	}

	public ViewField getField() {
		return field;
	}

	public void setField(ViewField field) {
		this.field = field;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFooterValue() {
		return footerValue;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	public void setFooterValue(String footerValue) {
		this.footerValue = footerValue;
	}

	public void setDictionary(Dictionary dictionary) {
		this.dictionary = dictionary;
	}
}
