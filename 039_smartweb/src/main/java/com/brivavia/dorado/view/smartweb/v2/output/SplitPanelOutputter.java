/*
 * Writes a SplitPanel as HTML and client script. The start section opens an outer div with the
 * namespaced id, CSS class and optional placement style, then a fixed-layout table whose single
 * cell holds a full-size div that hides overflow. The end section closes those four elements in
 * reverse order. The register section creates the client object from the quoted orientation, then
 * sets padding, dragging, buttons, position, animation and tag, and finally attaches events.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.SplitPanel;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletRequest;

public class SplitPanelOutputter extends AbstractPlaceableControlOutputter {

	@Override
	public void doOutputStartSection(Writer out, Object control,
			ServletRequest request) throws Exception {
		SplitPanel splitPanel = (SplitPanel) control;
		String namespace = splitPanel.getViewModel().getNamespace();

		out.write("<div id=\"");
		out.write(JavaScriptHelper.getReadId(namespace, splitPanel.getId()));
		out.write("\" ");
		out.write(HtmlHelper.cssClassName(splitPanel));
		String placement = HtmlHelper.stylePlacement(splitPanel);
		if (StringHelper.isNotEmpty(placement)) {
			out.write(" style=\"");
			out.write(placement);
			out.write("\"");
		}
		out.write("><table style=\"table-layout: fixed\"><tr><td style=\"height:100%\"");
		out.write("><div style=\"width:100%;height:100%;overflow:hidden\">");
	}

	@Override
	public void doOutputEndSection(Writer out, Object control,
			ServletRequest request) throws IOException {
		// Closes exactly the elements opened by the start section, so any change to that markup
		// must be mirrored here.
		out.write("</div></td></tr></table></div>");
	}

	@Override
	public void doOutputRegisterSection(Writer out, Object control,
			ServletRequest request) throws Exception {
		SplitPanel splitPanel = (SplitPanel) control;

		String optionsString = new StringBuffer().append("\"")
				.append(splitPanel.getOrientation()).append("\"").toString();
		outputCreateSection(out, splitPanel, null, optionsString);

		out.write(JavaScriptHelper.scirptSetProperty(splitPanel, "padding",
				new Integer(1)));
		out.write(JavaScriptHelper.scirptSetProperty(splitPanel, "draggable",
				Boolean.TRUE));
		out.write(JavaScriptHelper.scirptSetProperty(splitPanel, "showButtons",
				Boolean.TRUE));
		out.write(JavaScriptHelper
				.scirptSetProperty(splitPanel, "position"));

		// Animation comes from the view.smartweb2.defaultAnimated setting, with true passed as its
		// fallback.
		out.write(JavaScriptHelper.scirptSetProperty(splitPanel, "animated",
				Boolean.valueOf(Setting.getBoolean("view.smartweb2.defaultAnimated", true))));
		out.write(JavaScriptHelper.scirptSetProperty(splitPanel, "tag"));

		outputEvent(out, splitPanel, "__t");
	}
}
