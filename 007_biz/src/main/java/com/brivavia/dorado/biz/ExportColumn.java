/*
 * Pairs a dataset field with an optional value dictionary; a null dictionary means the field is
 * exported as a typed cell.
 */
package com.brivavia.dorado.biz;

import com.brivavia.dorado.view.data.ViewField;

import java.util.Map;

final class ExportColumn {
	private ViewField field;
	private Map dict;
	
	public ExportColumn(ViewField field) {
		this.field = field;
	}
	
	public ExportColumn(ViewField field, Map dict) {
		this(field);
		this.dict = dict;
	}
	
	public final ViewField getField() {
		return field;
	}
	
	public final Map getDict() {
		return dict;
	}
}
