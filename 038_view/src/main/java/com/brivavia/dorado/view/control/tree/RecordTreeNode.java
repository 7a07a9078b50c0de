package com.brivavia.dorado.view.control.tree;

import com.brivavia.dorado.data.Record;

/**
 * A tree node standing for a record of a dataset, on a level of a data tree. It is taken to have
 * children until its loader says otherwise.
 */
public class RecordTreeNode extends TreeNode {
	private Record record;
	private TreeLevel level;

	public RecordTreeNode() {
		setHasChild(true);
	}

	public RecordTreeNode(Record record, TreeLevel level) {
		this();
		this.record = record;
		this.level = level;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	public TreeLevel getLevel() {
		return level;
	}
}
