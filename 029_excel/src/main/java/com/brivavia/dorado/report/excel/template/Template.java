/*
 * Holds a report template's settings: the root band, named trees of header columns, a footer flag,
 * the template file path, listeners and a dictionary-discovery flag. Root columns are created on
 * demand by getRootColumn. getAllColumns flattens a named tree depth-first, and getDataColumns
 * keeps only the DataColumnTemplate leaves in that same order.
 */
package com.brivavia.dorado.report.excel.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Template {
	private Band rootBand;

	/**
	 * Maps a name to its root GroupColumnTemplate. Entries are added by getRootColumn on first
	 * access.
	 */
	private Map rootColumns = new HashMap();

	private boolean showFooter;

	private String templateFile;

	private List listeners = new ArrayList();

	private boolean discoverDictionaries;

	@SuppressWarnings("unchecked")
	private void collectColumns(GroupColumnTemplate root, List columns) {
		// Only the root has no parent, so every group column except the root is listed, placed
		// before its children.
		if (root.getParentColumn() != null) {
			columns.add(root);
		}

		// Pre-order walk: a root holding group G (with A and B) followed by C gives [G, A, B, C].
		for (Iterator it = root.getSubColumns().iterator(); it.hasNext();) {
			ColumnTemplate column = (ColumnTemplate) it.next();
			if (column instanceof GroupColumnTemplate) {
				collectColumns((GroupColumnTemplate) column, columns);
			} else {
				columns.add(column);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public List getAllColumns(String rootColumnName) {
		List list = new ArrayList();
		// getRootColumn never returns null, so an unknown name yields an empty list but also
		// registers a new empty root under that name.
		GroupColumnTemplate rootColumn = getRootColumn(rootColumnName);
		if (rootColumn != null) {
			collectColumns(rootColumn, list);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getDataColumns(String rootColumnName) {
		List list = getAllColumns(rootColumnName);

		List list2 = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			ColumnTemplate column = (ColumnTemplate) it.next();
			// Group columns and any other ColumnTemplate subclasses are dropped, and the
			// depth-first order is kept.
			if (column instanceof DataColumnTemplate) {
				list2.add(column);
			}
		}
		return list2;
	}

	public GroupColumnTemplate getRootColumn(String name) {
		GroupColumnTemplate rootColumn = (GroupColumnTemplate) rootColumns
				.get(name);
		if (rootColumn == null) {
			// The new root's label is the name with "_rootColumn" appended. It has no parent,
			// which is how collectColumns leaves it out.
			rootColumn = new GroupColumnTemplate(name + "_rootColumn");
			rootColumns.put(name, rootColumn);
		}
		return rootColumn;
	}

	public boolean isShowFooter() {
		return showFooter;
	}

	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	public String getTemplateFile() {
		return templateFile;
	}

	public Band getRootBand() {
		return rootBand;
	}

	public boolean isDiscoverDictionaries() {
		return discoverDictionaries;
	}

	public List getListeners() {
		return listeners;
	}

	public void setTemplateFile(String templateFile) {
		this.templateFile = templateFile;
	}

	public void setRootBand(Band rootBand) {
		this.rootBand = rootBand;
	}

	public void setDiscoverDictionaries(boolean discoverDictionaries) {
		this.discoverDictionaries = discoverDictionaries;
	}
}
