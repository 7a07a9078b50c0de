/*
 * Read-only table control that builds StaticColumn and StaticColumnGroup children and sets its
 * style to StaticTable on creation.
 */
package com.brivavia.dorado.view.control.table;

import com.brivavia.dorado.view.ViewModel;

/**
 * 不可编辑模式下的Table
 */
public class StaticTable extends Table {

	public StaticTable(ViewModel viewModel, String id) {
		super(viewModel, id);
		setStyle("StaticTable");
	}

	protected Column createColumn(String name) {
		return new StaticColumn(name);
	}

	protected ColumnGroup createColumnGroup(String name) {
		return new StaticColumnGroup(name);
	}

}
