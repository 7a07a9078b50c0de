/*
 * Renders a tree as a div carrying the tree's id, CSS class and placement style, followed by a
 * hidden div that holds an XML island of its nodes. Node markup comes from the TreeNode outputter
 * registered for the smartweb2 client type, applied recursively.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.tree.Tree;
import com.brivavia.dorado.view.control.tree.TreeNode;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;
import com.brivavia.dorado.view.smartweb.XmlHelper;

import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

public abstract class AbstractTreeOutputter extends
		AbstractPlaceableControlOutputter {

	protected static final String CLIENT_TYPE = "smartweb2";

	public void doOutputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		Tree tree = (Tree) object;
		String namespace = tree.getViewModel().getNamespace();
		writer.write("<div id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, tree.getId()));
		writer.write("\" ");
		writer.write(HtmlHelper.cssClassName(tree));
		String style = HtmlHelper.stylePlacement(tree);
		// The style attribute is left out entirely when the placement style is empty.
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}
		writer.write(">");
	}

	public void doOutputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		writer.write("</div>");

		Tree tree = (Tree) object;
		String namespace = tree.getViewModel().getNamespace();
		String id = tree.getId();
		String realId = JavaScriptHelper.getReadId(namespace, id);

		Outputter nodeOutputter = OutputHelper.getOutputter(TreeNode.class,
				CLIENT_TYPE);
		writer.write("<div style=\"display: none\"><xml");
		// The XML island's id is the tree's real id with two leading underscores, so it differs
		// from the visible div's id.
		writer.write(XmlHelper.tagProperty("id", "__" + realId));
		writer.write(">\n");
		writer.write("<nodes ");
		TreeNode rootNode = tree.getRoot();
		// The root node is not written as a node itself; only its tag, if set, becomes an
		// attribute of the nodes element.
		if (rootNode.getTag() != null) {
			writer.write(XmlHelper.tagProperty(rootNode, "tag"));
		}
		writer.write(">\n");

		outputNodes(writer, nodeOutputter, tree.getRoot());

		writer.write("</nodes>\n");
		writer.write("</xml></div>\n");
	}

	/**
	 * The traversal is depth-first: each child's start section, then its descendants, then its end
	 * section, so child markup nests inside the parent's markup. The node outputter receives a
	 * null request.
	 */
	protected void outputNodes(Writer writer, Outputter nodeOutputter,
			TreeNode parent) throws Exception {

		List list = parent.children();
		int lsize = list.size();
		for (int i = 0; i < lsize; i++) {
			TreeNode node = (TreeNode) list.get(i);
			nodeOutputter.outputStartSection(writer, node, null);
			outputNodes(writer, nodeOutputter, node);
			nodeOutputter.outputEndSection(writer, node, null);
		}
	}
}
