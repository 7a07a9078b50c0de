/*
 * Writes a tree node as an XML <node> element. outputStartSection picks a writer by the node's
 * concrete type, outputEndSection closes the element, and the register section writes nothing.
 * Each start call therefore needs a matching end call.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.view.control.tree.DefaultTreeNode;
import com.brivavia.dorado.view.control.tree.RecordTreeNode;
import com.brivavia.dorado.view.control.tree.TreeLevel;
import com.brivavia.dorado.view.control.tree.TreeNode;
import com.brivavia.dorado.view.smartweb.AbstractOutputter;
import com.brivavia.dorado.view.smartweb.XmlHelper;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class TreeNodeOutputter extends AbstractOutputter {

	@Override
	public void outputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		// A node of any other TreeNode type writes no opening tag.
		TreeNode node = (TreeNode) object;
		if (node instanceof DefaultTreeNode) {
			this.outputDefaultTreeNode(writer, (DefaultTreeNode) node);
		} else if (node instanceof RecordTreeNode) {
			this.outputRecordTreeNode(writer, (RecordTreeNode) node);
		}
	}

	@Override
	public void outputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		writer.write("</node>\n");
	}

	@Override
	public void outputRegisterSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
	}

	/**
	 * Only label is always written; the remaining attributes appear only when they are non-null
	 * or, for flags, true.
	 */
	@SuppressWarnings("rawtypes")
	protected void outputDefaultTreeNode(Writer writer, DefaultTreeNode node)
			throws Exception {
		writer.write("<node ");
		writer.write(XmlHelper.tagProperty(node, "label"));
		if (node.getIcon() != null) {
			writer.write(XmlHelper.tagProperty(node, "icon"));
		}
		if (node.getExpandedIcon() != null) {
			writer.write(XmlHelper.tagProperty(node, "expandedIcon"));
		}
		if (node.isHasChild()) {
			writer.write(XmlHelper.tagProperty(node, "hasChild"));
		}
		if (node.getPath() != null) {
			writer.write(XmlHelper.tagProperty(node, "path"));
		}

		if (node.isCheckable()) {
			writer.write(XmlHelper.tagProperty(node, "checkable"));
		}
		if (node.isChecked()) {
			writer.write(XmlHelper.tagProperty(node, "checked"));
		}
		if (node.isExpanded()) {
			writer.write(XmlHelper.tagProperty(node, "expanded"));
		}

		if (node.getTag() != null) {
			writer.write(XmlHelper.tagProperty(node, "tag"));
		}

		writer.write(">\n");
	}

	/**
	 * Writes the record and level attributes by hand rather than through XmlHelper, using the
	 * record's id and the level's name, then adds the flag attributes. Each hand-written attribute
	 * starts with its own space, which is why the tag opens as "<node" with none. For record id 42
	 * on level "dept", the output begins <node record="42" level="dept".
	 */
	protected void outputRecordTreeNode(Writer writer, RecordTreeNode node)
			throws Exception {
		writer.write("<node");

		Record record = node.getRecord();
		TreeLevel level = node.getLevel();
		if (record != null) {
			writer.write(" record=\"");
			writer.write(String.valueOf(record.getRecordId()));
			writer.write("\"");
		}
		if (level != null) {
			writer.write(" level=\"");
			writer.write(level.getName());
			writer.write("\"");
		}

		if (!node.isHasChild()) {
			writer.write(XmlHelper.tagProperty(node, "hasChild"));
		}
		if (node.isExpanded()) {
			writer.write(XmlHelper.tagProperty(node, "expanded"));
		}

		writer.write(">\n");
	}
}
