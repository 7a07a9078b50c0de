/*
 * Renders a SubWindow as HTML and as client-side registration script. The start section opens an
 * outer div, a two-row table and an inner div; the end section closes them in reverse, so the two
 * must run as a pair around the content. When the view model loads controls lazily, startContainer
 * and endContainer on the request's LazyLoadHelper bracket the content the same way. The register
 * section writes the creation script, property settings and events, then wraps the children's
 * registration in an _initChildren function.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.SubWindow;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

/**
 * SubWindow的页面输出类。
 *
 */
public class SubWindowOutputter extends AbstractPlaceableControlOutputter {
	private static final String CLIENT_TYPE = "smartweb2";

	public void doOutputStartSection(Writer writer, Object object,
									 ServletRequest request) throws Exception {
		SubWindow win = (SubWindow) object;
		String namespace = win.getViewModel().getNamespace();

		writer.write("<div id=\"");
		// The element id combines the view model's namespace with the control id through
		// getReadId.
		writer.write(JavaScriptHelper.getReadId(namespace, win.getId()));
		writer.write("\" ");

		// 输出class
		writer.write(HtmlHelper.cssClassName(win));

		// 输出位置和大小
		String style = HtmlHelper.stylePlacement(win);
		// A style attribute is written only when the placement yields a non-empty style.
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}

		writer.write("><table");
		writer.write(" style=\"width:100%;height:100%\"");
		// The first row's cell stays empty; the window's content goes into the full-size div in
		// the second row's cell.
		writer.write("><tr><td></td></tr><tr><td><div");
		writer.write(" style=\"width:100%;height:100%\"");
		writer.write(">");

		if (win.getViewModel().isControlLazyLoad()) {
			this.getLazyLoadHelper(request).startContainer(win);
		}
	}

	public void doOutputEndSection(Writer writer, Object object,
								   ServletRequest request) throws IOException {
		SubWindow win = (SubWindow) object;
		if (win.getViewModel().isControlLazyLoad()) {
			this.getLazyLoadHelper(request).endContainer(win);
		}
		// Closes the div, cell, row, table and outer div opened in the start section, after the
		// lazy container has been ended.
		writer.write("</div></td></tr></table></div>");
	}

	public void doOutputRegisterSection(Writer writer, Object object,
										ServletRequest request) throws Exception {
		SubWindow win = (SubWindow) object;
		outputCreateSection(writer, win, "SubWindow");

		// 输出属性
		writer.write(JavaScriptHelper.scirptSetProperty(win, "title"));
		writer.write(JavaScriptHelper.scirptSetProperty(win, "resizable",
				Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(win, "draggable",
				Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(win,
				"showMinimizeButton", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(win,
				"showMaximizeButton", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(win, "showCloseButton"));
		writer.write(JavaScriptHelper.scirptSetProperty(win, "status"));
		writer.write(JavaScriptHelper.scirptSetProperty(win, "titleClickAction"));
		writer.write(JavaScriptHelper.scirptSetProperty(win,
				"titleDblClickAction", "maximize"));
		writer.write(JavaScriptHelper.scirptSetProperty(win, "animated", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(win, "tag"));

		// 输出事件
		this.outputEvent(writer, win, "__t");

		LazyLoadHelper helper = this.getLazyLoadHelper(request);

		// 输出子元素的创建
		List children = helper.getChildren(win);
		// Children come from the lazy-load helper. Only when there is at least one does it write
		// an _initChildren function on __t. The function body holds each child's registration
		// script, with the outputter found by the child's class for the smartweb2 client type, and
		// it sets __t to null at its end.
		int childrenSize = children.size();
		if (childrenSize > 0) {
			writer.write("\n");
			writer.write("__t");
			writer.write("._initChildren=function(){\n");
			for (int i = 0; i < childrenSize; i++) {
				Control child = (Control) children.get(i);
				Outputter outputter = OutputHelper.getOutputter(child.getClass(),
						CLIENT_TYPE);
				outputter.outputRegisterSection(writer, child, request);
			}
			writer.write("__t");
			writer.write("=null;}\n");
		}
	}
}
