/*
 * Creates a Span control when the tag opens and includes the tag body only if that control is not
 * marked ignored; closing the tag writes nothing.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.log.Log;

import javax.servlet.jsp.JspException;

/**
 * 用来描述单纯用来显示信息的控件。
 */
public class SpanTag extends BaseControlTag {
	public int doStartTag() throws JspException {
		try {
			viewModel = getViewModel();

			createControl();
			if (!control.isIgnored()) {
				return EVAL_BODY_INCLUDE;
			} else {
				return SKIP_BODY;
			}
		} catch (RuntimeException ex) {
			Log.error(ex);
			throw ex;
		} catch (JspException ex) {
			Log.error(ex);
			throw ex;
		} catch (Exception ex) {
			Log.error(ex);
			throw new JspException(ex);
		}
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	@Override
	protected String getControlType() {
		return "Span";
	}
}
