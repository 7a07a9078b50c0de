/*
 * Writes a ScrollBar as HTML and client script. The start section opens a table tag carrying the
 * control's namespaced id, its CSS class and an optional placement style, and the end section
 * closes that table. The register section emits script that creates the client object, sets its
 * properties and attaches its events. The start and end sections must be written as a pair so the
 * table stays balanced.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.ScrollBar;

import java.io.Writer;

import javax.servlet.ServletRequest;

/**
 * 对{@link com.brivavia.dorado.view.control.ScrollBar}的输出操作。
 */
public class ScrollBarOutputter extends AbstractPlaceableControlOutputter {

	@Override
	public void doOutputStartSection(Writer out, Object control,
			ServletRequest request) throws Exception {
		ScrollBar scrollbar = (ScrollBar) control;
		String namespace = scrollbar.getViewModel().getNamespace();

		out.write("<table id=\"");
		out.write(JavaScriptHelper.getReadId(namespace, scrollbar.getId()));
		out.write("\" ");
		out.write(HtmlHelper.cssClassName(scrollbar));
		// The style attribute is written only when placement yields text, so an empty placement
		// leaves no empty style attribute.
		String placement = HtmlHelper.stylePlacement(scrollbar);
		if (StringHelper.isNotEmpty(placement)) {
			out.write(" style=\"");
			out.write(placement);
			out.write("\"");
		}
		out.write(">");
	}

	@Override
	public void doOutputEndSection(Writer out, Object control,
			ServletRequest request) throws Exception {
		out.write("</table>");
	}

	@Override
	public void doOutputRegisterSection(Writer out, Object control,
			ServletRequest request) throws Exception {
		ScrollBar scrollbar = (ScrollBar) control;

		// The options string puts null before the quoted orientation, so an orientation of
		// vertical gives null, "vertical".
		outputCreateSection(out, scrollbar, null, new StringBuffer()
				.append("null, ").append("\"")
				.append(scrollbar.getOrientation()).append("\"").toString());

		out.write(JavaScriptHelper.scirptSetProperty(scrollbar, "min"));
		out.write(JavaScriptHelper.scirptSetProperty(scrollbar, "max",
				new Integer(100)));
		out.write(JavaScriptHelper.scirptSetProperty(scrollbar, "position"));
		out.write(JavaScriptHelper.scirptSetProperty(scrollbar, "smallChange",
				new Integer(20)));
		out.write(JavaScriptHelper.scirptSetProperty(scrollbar, "bigChange",
				new Integer(20)));
		out.write(JavaScriptHelper.scirptSetProperty(scrollbar, "pageSize",
				new Integer(20)));
		out.write(JavaScriptHelper.scirptSetProperty(scrollbar,
				"showDraggingTip"));
		out.write(JavaScriptHelper.scirptSetProperty(scrollbar, "dragMode",
				"mousemove"));
		out.write(JavaScriptHelper.scirptSetProperty(scrollbar, "tag"));

		outputEvent(out, scrollbar, "__t");
	}

}
