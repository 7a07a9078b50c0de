/*
 * Writes a tree level as an XML <level> element for the smartweb view. outputStartSection checks
 * the level's concrete type and hands it to one of two writers. Each writer emits the opening tag
 * with a type attribute of simple or recursive, followed by attributes built through
 * XmlHelper.tagProperty. outputEndSection writes the matching closing tag, and the register
 * section writes nothing. The opening tag is left open, so every start call needs a later end call
 * to form well-formed XML.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.tree.RecursiveTreeLevel;
import com.brivavia.dorado.view.control.tree.SimpleTreeLevel;
import com.brivavia.dorado.view.control.tree.TreeLevel;
import com.brivavia.dorado.view.smartweb.AbstractOutputter;
import com.brivavia.dorado.view.smartweb.XmlHelper;

import java.io.Writer;

import javax.servlet.ServletRequest;

@SuppressWarnings("rawtypes")
public class TreeLevelOutputter extends AbstractOutputter {

	@Override
	public void outputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		// The cast throws ClassCastException if the object is not a TreeLevel; a TreeLevel that is
		// neither subtype falls through both branches and gets no opening tag.
		TreeLevel level = (TreeLevel) object;

		if (level instanceof SimpleTreeLevel) {
			this.outputSimpleTreeLevel(writer, (SimpleTreeLevel) level);
		} else if (level instanceof RecursiveTreeLevel) {
			this.outputRecursiveTreeLevel(writer, (RecursiveTreeLevel) level);
		}
	}

	@Override
	public void outputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		writer.write("</level>\n");
	}

	/**
	 * Writes nothing; levels contribute only start and end sections.
	 */
	@Override
	public void outputRegisterSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
	}

	/**
	 * Always writes name and dataset, and writes each other attribute only when its value is
	 * non-null or, for flags, true, so unset properties are absent from the tag. For example, a
	 * level with hasChild true and every other optional value unset yields "<level ", then the
	 * type, name, dataset and hasChild attributes in that order, then ">" and a newline.
	 */
	protected void outputSimpleTreeLevel(Writer writer, SimpleTreeLevel level)
			throws Exception {
		writer.write("<level ");
		writer.write(XmlHelper.tagProperty("type", "simple"));
		writer.write(XmlHelper.tagProperty(level, "name"));
		writer.write(XmlHelper.tagProperty(level, "dataset"));
		if (level.getMasterKeyFields() != null) {
			writer.write(XmlHelper.tagProperty(level, "masterKeyFields"));
		}
		if (level.getDetailKeyParameters() != null) {
			writer.write(XmlHelper.tagProperty(level, "detailKeyParameters"));
		}
		if (level.isHasChild()) {
			writer.write(XmlHelper.tagProperty(level, "hasChild"));
		}
		if (level.isExpanded()) {
			writer.write(XmlHelper.tagProperty(level, "expanded"));
		}
		if (level.getLabelField() != null) {
			writer.write(XmlHelper.tagProperty(level, "labelField"));
		}
		if (level.getIcon() != null) {
			writer.write(XmlHelper.tagProperty(level, "icon"));
		}
		if (level.getIconField() != null) {
			writer.write(XmlHelper.tagProperty(level, "iconField"));
		}
		if (level.getExpandedIcon() != null) {
			writer.write(XmlHelper.tagProperty(level, "expandedIcon"));
		}
		if (level.getExpandedIconField() != null) {
			writer.write(XmlHelper.tagProperty(level, "expandedIconField"));
		}
		if (level.getPathField() != null) {
			writer.write(XmlHelper.tagProperty(level, "pathField"));
		}
		if (level.getCheckedField() != null) {
			writer.write(XmlHelper.tagProperty(level, "checkedField"));
		}
		if (level.isCheckable()) {
			writer.write(XmlHelper.tagProperty(level, "checkable"));
		}
		if (level.isAutoSyncRecordWithDragging()) {
			writer.write(XmlHelper.tagProperty(level,
					"autoSyncRecordWithDragging"));
		}
		writer.write(">\n");
	}

	/**
	 * Unlike the simple form, this writes expandLevel and all four key-field and key-parameter
	 * attributes unconditionally, even when they are null. Only the label, icon, path, check and
	 * dragging attributes are skipped when they are unset or false.
	 */
	protected void outputRecursiveTreeLevel(Writer writer,
			RecursiveTreeLevel level) throws Exception {
		writer.write("<level ");
		writer.write(XmlHelper.tagProperty("type", "recursive"));
		writer.write(XmlHelper.tagProperty(level, "name"));
		writer.write(XmlHelper.tagProperty(level, "dataset"));
		writer.write(XmlHelper.tagProperty(level, "expandLevel"));
		writer.write(XmlHelper.tagProperty(level, "masterKeyFields"));
		writer.write(XmlHelper.tagProperty(level, "detailKeyParameters"));
		writer.write(XmlHelper.tagProperty(level, "recursiveKeyFields"));
		writer.write(XmlHelper.tagProperty(level, "recursiveKeyParameters"));
		if (level.getLabelField() != null) {
			writer.write(XmlHelper.tagProperty(level, "labelField"));
		}
		if (level.getIcon() != null) {
			writer.write(XmlHelper.tagProperty(level, "icon"));
		}
		if (level.getIconField() != null) {
			writer.write(XmlHelper.tagProperty(level, "iconField"));
		}
		if (level.getExpandedIcon() != null) {
			writer.write(XmlHelper.tagProperty(level, "expandedIcon"));
		}
		if (level.getExpandedIconField() != null) {
			writer.write(XmlHelper.tagProperty(level, "expandedIconField"));
		}
		if (level.getPathField() != null) {
			writer.write(XmlHelper.tagProperty(level, "pathField"));
		}
		if (level.getCheckedField() != null) {
			writer.write(XmlHelper.tagProperty(level, "checkedField"));
		}
		if (level.isCheckable()) {
			writer.write(XmlHelper.tagProperty(level, "checkable"));
		}
		if (level.isAutoSyncRecordWithDragging()) {
			writer.write(XmlHelper.tagProperty(level,
					"autoSyncRecordWithDragging"));
		}
		writer.write(">\n");
	}
}
