/*
 * Repeats its body once for each message in the list that MessageHelper returns for the key, and
 * skips the body when there are none. Nested MessageTag instances advance the shared iterator by
 * calling next, and that is what lets the hasNext check in doAfterBody end the loop.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.MessageHelper;

import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class MessageIteratorTag extends TagSupport {
	private Iterator _iterator;
	private String key;

	public int doStartTag() throws JspException {
		ServletRequest request = pageContext.getRequest();
		List messages = MessageHelper.getMessages(request, key);
		if (messages != null) {
			_iterator = messages.iterator();
		}
		if (_iterator != null && _iterator.hasNext()) {
			return EVAL_BODY_INCLUDE;
		} else {
			return SKIP_BODY;
		}
	}

	public int doAfterBody() throws JspException {
		if (_iterator.hasNext()) {
			return EVAL_BODY_AGAIN;
		} else {
			_iterator = null;
			return SKIP_BODY;
		}
	}

	public Iterator iterator() {
		return _iterator;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
