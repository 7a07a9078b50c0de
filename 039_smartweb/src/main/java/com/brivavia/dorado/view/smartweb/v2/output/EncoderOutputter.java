/*
 * Runs as a Controller action: it sets the content type and a no-cache header, then writes a
 * two-row table from DoradoAbout, escaping both values as HTML.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.DoradoAbout;
import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.mapping.ActionForward;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Writes a small HTML page naming the product and its version, beside TranslatorOutputter's
 * licence page. It returns null after writing the whole response itself.
 */
public class EncoderOutputter extends Controller {

	public ActionForward doAction(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Must come before getWriter, as the writer's encoding is fixed from the charset when it
		// is obtained.
		response.setContentType("text/html; charset=UTF-8");
		response.addHeader("cache-control", "no-cache");

		// Every line from here on goes straight to the response body.
		PrintWriter writer = response.getWriter();
		writer.println("<HTML>");
		writer.println("<BODY>");
		writer.println("<TABLE border=\"1\">");

		writer.println("<TR><TD>");
		writer.println("product");
		writer.println("</TD><TD>");
		// escapeHtml turns characters such as < and & into entities, so the value can not break
		// the table markup.
		writer.println(StringEscapeUtils.escapeHtml(DoradoAbout.PRODUCT_NAME));
		writer.println("</TD></TR>");

		writer.println("<TR><TD>");
		writer.println("version");
		writer.println("</TD><TD>");
		// Escaped the same way as the product name.
		writer.println(StringEscapeUtils.escapeHtml(DoradoAbout.getVersion()));
		writer.println("</TD></TR>");

		writer.println("</TABLE>");
		writer.println("</BODY>");
		writer.println("</HTML>");

		return null;
	}
}
