/*
 * Writes a Label as an HTML LABEL element: the start section opens the tag with the namespaced id,
 * CSS class and placement style, and the end section writes the text and closes the tag. The
 * register section emits no script.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.Label;

import java.io.Writer;

import javax.servlet.ServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class LabelOutputter extends AbstractPlaceableControlOutputter {

	public void doOutputStartSection(Writer writer, Object object, ServletRequest request) throws Exception {
		Label label = (Label) object;
		String namespace = label.getViewModel().getNamespace();
		writer.write("<LABEL id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, label.getId()));
		writer.write("\" ");
		writer.write(HtmlHelper.cssClassName(label));
		String style = HtmlHelper.stylePlacement(label);
		// The style attribute is written only when placement produces a style.
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}
		writer.write(">");
	}

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		Label label = (Label) object;
		String text = label.getText();
		if (StringUtils.isNotEmpty(text)) {
			// Text is HTML-escaped only when the label's escape flag is set; otherwise it is
			// written as raw markup.
			if (label.isEscape()) {
				writer.write(StringEscapeUtils.escapeHtml(text));
			} else {
				writer.write(text);
			}
		}
		writer.write("</LABEL>");
	}

	public void doOutputRegisterSection(Writer writer, Object object, ServletRequest request) throws Exception {
	}
}
