/*
 * Wraps the tag body in a div with the fixed id _dropdown_div: the start tag opens it and lets the
 * body render, and the end tag closes it.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.log.Log;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class DropDownBodyTag extends TagSupport {

	@Override
	public int doStartTag() throws JspException {
		int result;
		try {
			JspWriter out = this.pageContext.getOut();
			out.print("<div id=\"_dropdown_div\">");

			// The body is written directly into the page, inside the open div.
			result = EVAL_BODY_INCLUDE;
		} catch (RuntimeException e) {
			Log.error(e);
			throw e;
		} catch (Exception e) {
			Log.error(e);
			throw new JspException(e);
		}
		return result;
	}

	@Override
	public int doEndTag() throws JspException {
		int result;
		try {
			JspWriter out = this.pageContext.getOut();
			out.print("</div>");

			// Rendering of the page continues after the closing div.
			result = EVAL_PAGE;
		} catch (RuntimeException e) {
			Log.error(e);
			throw e;
		} catch (Exception e) {
			Log.error(e);
			throw new JspException(e);
		}
		return result;
	}
}
