/*
 * Renders an error page from a Velocity template for the Throwable stored in the request attribute
 * "javax.servlet.jsp.jspException", which ExceptionHandlerImpl sets before forwarding here. The
 * message, the first stack trace line and the remaining lines go into the template context
 * HTML-escaped. The page is written directly to the response writer.
 */
package com.brivavia.dorado.action.impl;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.common.VelocityHelper;
import com.brivavia.dorado.utils.StringHelper;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * 显示异常信息的管理器
 * 
 */
public class ExceptionController extends Controller {
	/**
	 * 将请求中的异常及其堆栈信息通过模板输出到页面
	 */
	public ActionForward doAction(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {

		Template t = VelocityHelper
				.getTemplate("com/brivavia/dorado/action/exception.html");
		VelocityContext context = new VelocityContext();
		context.put("request", request);

		Throwable exception = (Throwable) request
				.getAttribute("javax.servlet.jsp.jspException");
		String message = exception.getMessage();
		if (StringHelper.isNotEmpty(message)) {
			context.put("message", StringEscapeUtils.escapeHtml(message));
		} else {
			// When the message is empty, the class name stands in unescaped, for example
			// java.lang.NullPointerException.
			context.put("message", exception.getClass().getName());
		}

		// printStackTrace writes the full trace into an in-memory buffer so it can be split into
		// lines below.
		CharArrayWriter cw = new CharArrayWriter();
		PrintWriter pw = new PrintWriter(cw, true);
		exception.printStackTrace(pw);

		String stackTrace = cw.toString();
		// The first line of the trace, the exception header, goes to the template separately. The
		// remaining non-blank lines go in order into stackTraces. The text is escaped as HTML.
		StringTokenizer st = new StringTokenizer(stackTrace, "\r\n");
		if (st.hasMoreTokens()) {
			context.put("firstStackTrace", StringEscapeUtils.escapeHtml(st.nextToken()));
		}

		ArrayList stackTraces = new ArrayList();
		while (st.hasMoreTokens()) {
			stackTraces.add(StringEscapeUtils.escapeHtml(st.nextToken()));
		}
		context.put("stackTraces", stackTraces);

		// The charset follows the JVM's file.encoding property, so the value is "text/html;
		// charset=UTF-8" when that property is UTF-8.
		String contentType = "text/html; charset="
				+ System.getProperty("file.encoding");
		response.setContentType(contentType);
		response.addHeader("cache-control", "no-cache");
		PrintWriter writer = response.getWriter();
		t.merge(context, writer);

		// Returning null means there is no further forward, and ForwardHandlerImpl does nothing
		// for a null forward, because the page has already been written.
		return null;
	}
}
