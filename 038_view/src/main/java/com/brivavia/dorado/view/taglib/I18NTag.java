/*
 * Writes a localized message into the JSP page. The tag's base and key pick a string from
 * ResourceManager for the current DoradoContext, and up to six optional arguments fill it in. The
 * text is HTML-escaped before it is printed. The page sets the attributes through the setters
 * before doStartTag runs.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.i18n.ResourceManager;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;

public class I18NTag extends TagSupport {
	private String base;
	private String key;
	private String arg0;
	private String arg1;
	private String arg2;
	private String arg3;
	private String arg4;
	private String arg5;

	public int doStartTag() throws JspException {
		try {
			JspWriter out = pageContext.getOut();

			// Null arguments are dropped, not kept as gaps, so later ones move up: with only
			// arg0="a" and arg2="c" set, the array passed on is ["a", "c"], and "c" fills the
			// second place in the message, not the third.
			ArrayList<String> argList = new ArrayList<String>();
			if (arg0 != null) argList.add(arg0);
			if (arg1 != null) argList.add(arg1);
			if (arg2 != null) argList.add(arg2);
			if (arg3 != null) argList.add(arg3);
			if (arg4 != null) argList.add(arg4);
			if (arg5 != null) argList.add(arg5);

			DoradoContext context = DoradoContext.getContext();
			out.print(StringEscapeUtils.escapeHtml(ResourceManager
					.getInstance().getString(context, base, key,
							argList.toArray())));
		} catch (RuntimeException e) {
			// Unchecked errors are logged and rethrown unchanged, while checked ones, such as an
			// IOException from printing, are logged and wrapped in a JspException.
			Log.error(e);
			throw e;
		} catch (Exception e) {
			Log.error(e);
			throw new JspException(e);
		}
		// SKIP_BODY means any body content inside the tag is not evaluated.
		return SKIP_BODY;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getArg0() {
		return arg0;
	}

	public void setArg0(String arg0) {
		this.arg0 = arg0;
	}

	public String getArg1() {
		return arg1;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public String getArg2() {
		return arg2;
	}

	public void setArg2(String arg2) {
		this.arg2 = arg2;
	}

	public String getArg3() {
		return arg3;
	}

	public void setArg3(String arg3) {
		this.arg3 = arg3;
	}

	public String getArg4() {
		return arg4;
	}

	public void setArg4(String arg4) {
		this.arg4 = arg4;
	}

	public String getArg5() {
		return arg5;
	}

	public void setArg5(String arg5) {
		this.arg5 = arg5;
	}
}
