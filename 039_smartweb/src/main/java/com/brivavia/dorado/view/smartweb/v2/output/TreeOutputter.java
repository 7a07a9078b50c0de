/*
 * Generates the script that creates a Tree control, sets its target, draggable, highlightSelection
 * and tag properties, and then emits its event bindings under the script variable name "__t".
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.tree.Tree;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class TreeOutputter extends AbstractTreeOutputter {

	@Override
	public void doOutputRegisterSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		Tree tree = (Tree) object;

		this.outputCreateSection(writer, tree, "Tree");
		// properties
		writer.write(JavaScriptHelper.scirptSetProperty(tree, "target"));

		writer.write(JavaScriptHelper.scirptSetProperty(tree, "draggable"));
		// highlightSelection is the only property here that passes an extra Boolean.TRUE argument
		// to the helper.
		writer.write(JavaScriptHelper.scirptSetProperty(tree,
				"highlightSelection", Boolean.TRUE));

		writer.write(JavaScriptHelper.scirptSetProperty(tree, "tag"));

		// event
		this.outputEvent(writer, tree, "__t");

	}

}
