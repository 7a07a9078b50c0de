/*
 * Renders a GroupBox as a FIELDSET containing an empty LEGEND and an inner DIV. The start section
 * opens these and the end section closes them, so child markup written between the two calls lands
 * inside the DIV. When the view model enables control lazy loading, the request's LazyLoadHelper
 * is told where the container starts and ends. The register section creates the client GroupBox.
 * It then wraps each child's register script, found per child class for the smartweb2 client, in
 * an `_initChildren` function.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.GroupBox;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

/**
 * GroupBox的JavaScript加载器。
 * 
 */
public class GroupBoxOutputter extends AbstractPlaceableControlOutputter {
	/**
	 * Client type key passed to OutputHelper.getOutputter when choosing the outputter for each
	 * child control.
	 */
	private static final String CLIENT_TYPE = "smartweb2";

	/**
	 * @see AbstractPlaceableControlOutputter#doOutputStartSection(java.io.Writer,
	 *      Object, ServletRequest)
	 */
	public void doOutputStartSection(Writer writer, Object resource,
			ServletRequest request) throws Exception {
		GroupBox groupBox = (GroupBox) resource;

		String namespace = groupBox.getViewModel().getNamespace();

		writer.write("<FIELDSET id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, groupBox.getId()));
		writer.write("\" ");
		writer.write(HtmlHelper.cssClassName(groupBox));

		// A width of exactly 100% is dropped from the style. For example, width 100% and height
		// 40px give only `height:40px;`, plus any position part.
		String style = HtmlHelper.stylePlacement(groupBox, "100%", null);
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}
		writer.write("><LEGEND></LEGEND><DIV>");

		// startContainer here and endContainer in the end section are guarded by the same
		// lazy-load flag, so they are called in pairs.
		if (groupBox.getViewModel().isControlLazyLoad()){
			LazyLoadHelper helper = getLazyLoadHelper(request);
			helper.startContainer(groupBox);
		}
	}

	/**
	 * @see AbstractPlaceableControlOutputter#doOutputEndSection(java.io.Writer,
	 *      Object, ServletRequest)
	 */
	public void doOutputEndSection(Writer writer, Object resource,
			ServletRequest request) throws IOException {
		GroupBox groupBox = (GroupBox) resource;

		if (groupBox.getViewModel().isControlLazyLoad()){
			LazyLoadHelper helper = getLazyLoadHelper(request);
			helper.endContainer(groupBox);
		}
		writer.write("</DIV></FIELDSET>");
	}

	/**
	 * @see AbstractPlaceableControlOutputter#doOutputRegisterSection(java.io.Writer,
	 *      java.lang.Object,
	 *      javax.servlet.ServletRequest)
	 */
	public void doOutputRegisterSection(Writer writer, Object resource,
			ServletRequest request) throws Exception {
		GroupBox groupBox = (GroupBox) resource;

		outputCreateSection(writer, groupBox, "GroupBox");
		writer.write(JavaScriptHelper.scirptSetProperty(groupBox, "title"));

		writer.write(JavaScriptHelper.scirptSetProperty(groupBox,
				"showExpandButton", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(groupBox,
				"expanded", Boolean.TRUE));

		writer.write(JavaScriptHelper.scirptSetProperty(groupBox, "tag"));
		outputEvent(writer, groupBox, "__t");

		// The children list comes from the LazyLoadHelper whether or not lazy loading is on. An
		// empty list writes no `_initChildren` function at all.
		LazyLoadHelper helper = getLazyLoadHelper(request);
		List children = helper.getChildren(groupBox);
		int childrenSize = children.size();
		if (childrenSize > 0) {
			writer.write("\n");
			writer.write("__t");
			// Each child's register script is written inside the function body, so it runs only
			// when the client calls `__t._initChildren`. With two children the output is
			// `__t._initChildren=function(){` followed by both children's scripts and then
			// `__t=null;}`.
			writer.write("._initChildren=function(){\n");
			for (int i = 0; i < childrenSize; i++) {
				Control c = (Control) children.get(i);
				Outputter outputter = OutputHelper.getOutputter(((Object) c).getClass(),
						CLIENT_TYPE);
				outputter.outputRegisterSection(writer, c, request);
			}
			writer.write("__t");
			writer.write("=null;}\n");
		}
	}
}
