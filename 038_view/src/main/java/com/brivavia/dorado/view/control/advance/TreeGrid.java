/*
 * Builds a tree of record nodes for a data table from its dataset. The first loadNodes() call
 * walks the dataset's current records as top-level nodes under a root with no record. When
 * expandLevel is above zero, it then reloads the dataset once per node to fetch that node's
 * children. For each child load, the current record's key field values are copied into
 * same-position dataset parameters. The two comma-separated key lists must therefore be set before
 * loading and line up by position.
 */
package com.brivavia.dorado.view.control.advance;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.table.DataTable;
import com.brivavia.dorado.view.control.tree.DefaultTreeNode;
import com.brivavia.dorado.view.control.tree.RecordTreeNode;
import com.brivavia.dorado.view.control.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TreeGrid extends DataTable {
	/**
	 * Splitting uses Commons Lang, which merges adjacent separators, so "a,,b" gives two keys, "a"
	 * and "b".
	 */
	private static final String SEPERATOR = ",";

	private TreeNode root;
	private String treeColumn;
	private String recursiveKeyFields;
	private String recursiveKeyParameters;
	/**
	 * Counts the levels loaded below the top level: 0 loads only the top level, and 2 loads
	 * children and grandchildren.
	 */
	private int expandLevel;
	/**
	 * Guards loadNodes() so the tree is built at most once per instance.
	 */
	private boolean nodeLoaded = false;

	/**
	 * Parsed copies of the comma-separated strings, kept in step by the setters; null until a
	 * setter runs, because splitting null gives null.
	 */
	private String[] _recursiveKeyFields;
	private String[] _recursiveKeyParameters;

	public TreeGrid(ViewModel viewModel, String id) {
		super(viewModel, id);
		root = new DefaultTreeNode(null);
	}

	public TreeNode getRoot() {
		return root;
	}

	public String getTreeColumn() {
		return treeColumn;
	}

	public void setTreeColumn(String treeColumn) {
		this.treeColumn = treeColumn;
	}

	public String getRecursiveKeyFields() {
		return recursiveKeyFields;
	}

	public String getRecursiveKeyParameters() {
		return recursiveKeyParameters;
	}

	public String[] recursiveKeyFields() {
		return _recursiveKeyFields;
	}

	public String[] recursiveKeyParameters() {
		return _recursiveKeyParameters;
	}

	public void setRecursiveKeyFields(String recursiveKeyFields) {
		this.recursiveKeyFields = recursiveKeyFields;
		_recursiveKeyFields = StringUtils.split(recursiveKeyFields, SEPERATOR);
	}

	public void setRecursiveKeyParameters(String recursiveKeyParameters) {
		this.recursiveKeyParameters = recursiveKeyParameters;
		_recursiveKeyParameters = StringUtils.split(recursiveKeyParameters, SEPERATOR);
	}

	public int getExpandLevel() {
		return expandLevel;
	}

	public void setExpandLevel(int expandLevel) {
		this.expandLevel = expandLevel;
	}

	public void loadNodes() throws Exception {
		if (!nodeLoaded) {
			// The flag is set before any loading, so a later call returns at once even if this
			// load throws.
			nodeLoaded = true;
			Dataset dataset = getDatasetInstance();
			List<Record> records = new ArrayList<Record>();
			dataset.moveFirst();
			while (!dataset.isLast()) {
				records.add(dataset.getCurrent());
				dataset.moveNext();
			}

			int size = records.size();
			for (int i = 0; i < size; i++) {
				Record record = records.get(i);
				RecordTreeNode node = new RecordTreeNode();
				node.setRecord(record);
				root.addNode(node);

				// Before recursing, the record is made current so the child load reads its key
				// values from that record.
				if (expandLevel > 0) {
					dataset.setCurrent(record);
					loadNodes(node, 1);
				}
			}
			// Puts the cursor back on the first record once the tree is built.
			dataset.moveFirst();
		}
	}

	/**
	 * Loads the children of parentNode at depth nodeLevel and recurses while nodeLevel <
	 * expandLevel. With expandLevel 2, the top level calls this with level 1 for each node. Each
	 * child then recurses with level 2, loading grandchildren, and stops there because 2 < 2 is
	 * false.
	 */
	protected void loadNodes(TreeNode parentNode, int nodeLevel) throws Exception {
		Dataset dataset = getDatasetInstance();
		ParameterSet parameters = dataset.parameters();
		String[] keyFields = this.recursiveKeyFields();
		String[] keyParameters = this.recursiveKeyParameters();
		// pass the key values of the current record as parameters for the child load
		for (int i = 0; i < keyFields.length; i++) {
			parameters.setValue(keyParameters[i], dataset.getValue(keyFields[i]));
		}

		int count = dataset.load();
		List<Record> records = new ArrayList<Record>();
		// Takes at most the count reported by load(), and stops earlier if the cursor reaches the
		// last position.
		for (int i = 0; i < count; i++) {
			if (dataset.isLast()) {
				break;
			} else {
				records.add(dataset.getCurrent());
				dataset.moveNext();
			}
		}

		int size = records.size();
		// Only nodes whose children were loaded get this flag, so nodes past expandLevel keep
		// their default.
		parentNode.setHasChild(size > 0);
		for (int i = 0; i < size; i++) {
			Record record = records.get(i);
			RecordTreeNode node = new RecordTreeNode();
			node.setRecord(record);
			parentNode.addNode(node);

			if (nodeLevel < expandLevel) {
				dataset.setCurrent(record);
				loadNodes(node, nodeLevel + 1);
			}
		}
	}
}
