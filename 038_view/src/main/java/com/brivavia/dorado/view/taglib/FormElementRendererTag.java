/*
 * Nested inside an AutoForm tag, wraps its body in a hidden DIV that serves as a custom renderer
 * for one named element of one named group of that form. doStartTag checks the group and element
 * attributes and resolves them on the parent's AutoForm. It skips the body when the element's
 * visibility is "hidden". The ignored flag carries that decision to doEndTag, so the closing DIV
 * is written only when the opening one was.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.autoform.AutoForm;
import com.brivavia.dorado.view.control.autoform.FormElementRenderer;
import com.brivavia.dorado.view.control.autoform.FormGroup;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class FormElementRendererTag extends TagSupport {
	private String group;
	private String element;

	private boolean ignored;

	@Override
	public int doStartTag() throws JspException {
		// Reset on every start because a pooled tag instance may still hold true from an earlier
		// use.
		ignored = false;
		AutoFormTag parent = (AutoFormTag) findAncestorWithClass(this,
				AutoFormTag.class);
		if (parent != null) {
			try {
				if (StringHelper.isEmpty(group)) {
					throw new IllegalArgumentException(
							"Attribute \"group\" can not be empty!");
				}
				if (StringHelper.isEmpty(element)) {
					throw new IllegalArgumentException(
							"Attribute \"element\" can not be empty!");
				}

				AutoForm autoForm = (AutoForm) parent.getControl();
				FormGroup formGroup = autoForm.getGroup(group);
				if (formGroup == null) {
					throw new IllegalArgumentException(
							"Can not found a FormGroup named \"" + group
									+ "\"!");
				}
				FormElementRenderer formElement = (FormElementRenderer) formGroup
						.getElement(element);
				if (formElement == null) {
					throw new IllegalArgumentException(
							"Can not found a FormElementRenderer named \""
									+ element + "\"!");
				}
				if ("hidden".equals(formElement.getVisibility())) {
					ignored = true;
					return SKIP_BODY;
				}

				JspWriter out = pageContext.getOut();
				// The id joins form id, group name and element name, e.g. form "f1", group "g",
				// element "name" gives "f1_g_name_renderer"; the DIV starts with display none.
				out.write("<DIV id=\"" + autoForm.getId() + "_"
						+ formGroup.getName() + "_" + formElement.getName()
						+ "_renderer\" style=\"height: 100%; display: none\">");

				return EVAL_BODY_INCLUDE;
			} catch (RuntimeException ex) {
				Log.error(ex);
				throw ex;
			} catch (Exception ex) {
				Log.error(ex);
				throw new JspException(ex);
			}
		} else {
			// Without an enclosing AutoFormTag there is no form to resolve the names against, so
			// the tag fails.
			throw new JspException(
					"\"CustomFormElement\" must be placed in a \"AutoForm\"!");
		}
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			if (!ignored) {
				JspWriter out = pageContext.getOut();
				out.write("</DIV>");
			}
			return EVAL_PAGE;
		} catch (RuntimeException ex) {
			Log.error(ex);
			throw ex;
		} catch (Exception ex) {
			Log.error(ex);
			throw new JspException(ex);
		}
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public String getGroup() {
		return group;
	}

	public String getElement() {
		return element;
	}
}
