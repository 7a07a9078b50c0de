/*
 * Header column that groups child columns, kept in insertion order, into a tree below it.
 */
package com.brivavia.dorado.report.excel.template;

import java.util.ArrayList;
import java.util.List;

public class GroupColumnTemplate extends ColumnTemplate {
	/**
	 * List of {@link ColumnTemplate}
	 */
	private List subColumns = new ArrayList();

	public GroupColumnTemplate(String label) {
		super(label);
	}

	/**
	 * Sets the child's parent before appending it, and keeps the order Template.collectColumns
	 * later walks.
	 */
	public void addSubColumn(ColumnTemplate columnTemplate) {
		columnTemplate.setParentColumn(this);
		subColumns.add(columnTemplate);
	}

	/**
	 * List of {@link ColumnTemplate}
	 */
	public List getSubColumns() {
		return subColumns;
	}
}
