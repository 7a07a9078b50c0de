/*
 * Prints one HTML-escaped message. Inside a MessageIteratorTag it takes the iterator's next
 * element; otherwise it looks up the message for key on the request.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.MessageHelper;
import com.brivavia.dorado.common.log.Log;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;

public class MessageTag extends TagSupport {
	private String key;

	public int doStartTag() throws JspException {
		String message = "";
		MessageIteratorTag parent = (MessageIteratorTag) findAncestorWithClass(
				this, MessageIteratorTag.class);
		if (parent != null) {
			// Each MessageTag in a pass consumes one element, so two MessageTags in the body would
			// read two different messages per pass.
			message = (String) parent.iterator().next();
		} else {
			message = MessageHelper.getMessage(pageContext.getRequest(), key);
		}
		try {
			JspWriter out = pageContext.getOut();
			out.print(StringEscapeUtils.escapeHtml(message));

			return SKIP_BODY;
		} catch (RuntimeException ex) {
			Log.error(ex);
			throw ex;
		} catch (Exception ex) {
			Log.error(ex);
			throw new JspException(ex);
		}
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
