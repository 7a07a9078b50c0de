/*
 * Renders a data tree for the client in two parts. The start section loads the tree's nodes,
 * writes a hidden XML island holding the tree-level definitions nested by recursion, and then runs
 * the inherited tree start output. The register section emits script that creates the client
 * object, copies its properties and events, and bumps a shared record-map counter in the view
 * model's properties.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.view.control.tree.DataTree;
import com.brivavia.dorado.view.control.tree.TreeLevel;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;
import com.brivavia.dorado.view.smartweb.XmlHelper;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class DataTreeOutputter extends AbstractTreeOutputter {

	@Override
	public void doOutputStartSection(Writer writer, Object object,
			javax.servlet.ServletRequest request) throws Exception {
		DataTree dataTree = (DataTree) object;
		String namespace = dataTree.getViewModel().getNamespace();
		String id = dataTree.getId();
		String realId = JavaScriptHelper.getReadId(namespace, id);
		// Nodes are loaded before anything is written, so the inherited output at the end of this
		// method sees a filled tree.
		dataTree.loadNodes();

		Outputter treeLevelOutputter = OutputHelper.getOutputter(
				TreeLevel.class, "smartweb2");

		writer.write("<div style=\"display: none\"><xml");
		// The island id is "__" + the real id + "$levels"; for a real id x it becomes
		// "__x$levels".
		writer.write(XmlHelper.tagProperty("id", new StringBuffer()
				.append("__").append(realId).append("$levels").toString()));
		writer.write(">\n");
		writer.write("<levels>\n");

		outputLevels(writer, treeLevelOutputter, dataTree.getRootLevel());

		writer.write("</levels>\n");
		writer.write("</xml></div>\n");

		super.doOutputStartSection(writer, object, request);
	}

	/**
	 * Walks the levels depth-first, writing each child's start section, then its own children,
	 * then its end section, so the XML nesting mirrors the level tree; a level with no children
	 * ends the recursion.
	 */
	protected void outputLevels(Writer writer, Outputter treeLevelOutputter,
			TreeLevel parentLevel) throws Exception {
		ObjectCollection levels = parentLevel.getTreeLevels();
		int levelCount = levels.size();
		for (int i = 0; i < levelCount; i++) {
			TreeLevel level = (TreeLevel) levels.get(i);
			treeLevelOutputter.outputStartSection(writer, level, null);
			outputLevels(writer, treeLevelOutputter, level);
			treeLevelOutputter.outputEndSection(writer, level, null);
		}
	}

	@Override
	public void doOutputRegisterSection(Writer writer, Object object,
			javax.servlet.ServletRequest request) throws Exception {
		DataTree dataTree = (DataTree) object;
		outputCreateSection(writer, dataTree, "DataTree");
		writer.write(JavaScriptHelper.scirptSetProperty(dataTree, "target"));
		writer.write(JavaScriptHelper.scirptSetProperty(dataTree, "draggable"));
		writer.write(JavaScriptHelper.scirptSetProperty(dataTree,
				"highlightSelection", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(dataTree, "tag"));
		outputEvent(writer, dataTree, "__t");
		String RECORD_MAP_REF = "__recordMapRef";
		// The counter grows by one only for a tree whose root has children, for example from 2 to
		// 3; a tree with an empty root leaves it unchanged.
		if (dataTree.getRoot().children().size() > 0) {
			MetaData viewProperties = dataTree.getViewModel().properties();
			int ref = viewProperties.getInt(RECORD_MAP_REF) + 1;
			viewProperties.setInt(RECORD_MAP_REF, ref);
		}
	}
}
