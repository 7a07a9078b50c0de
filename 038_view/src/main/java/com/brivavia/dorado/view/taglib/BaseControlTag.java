/*
 * Looks up or creates a view-model control for this tag's id, lets subclasses configure it, and
 * writes the control's opening and closing markup with an outputter chosen by control class and
 * client type. doStartTag fills the viewModel, control and outputter fields, and doEndTag reads
 * them and then clears all three.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.view.JspHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class BaseControlTag extends TagSupport {
	protected ViewModel viewModel;
	protected Control control;
	protected Outputter outputter;

	protected ViewModel getViewModel() {
		return JspHelper.getViewModel(pageContext);
	}

	protected abstract String getControlType();

	protected void createControl() throws Exception {
		// An existing control registered under this id is reused; only when none exists is one
		// created with the subclass's control type.
		control = viewModel.getControl(id);
		if (control == null) {
			control = viewModel.createControl(getControlType(), id);
		}
		// initControl runs before applyRoleConfig, so attribute values are already set when the
		// role configuration is applied.
		initControl();

		control.applyRoleConfig();
	}

	protected void initControl() {
	}

	public int doStartTag() throws JspException {
		try {
			viewModel = getViewModel();
			createControl();

			if (!control.isIgnored()) {
				outputter = OutputHelper.getOutputter(control.getClass(),
						viewModel.getClientType());
				// With no outputter for this class and client type nothing is written, yet the
				// body is still included.
				if (outputter != null) {
					JspWriter out = pageContext.getOut();
					outputter.outputStartSection(out, control,
							(HttpServletRequest) pageContext.getRequest());
				}
			}
			return EVAL_BODY_INCLUDE;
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
		try {
			if (!control.isIgnored() && outputter != null) {
				JspWriter out = pageContext.getOut();
				outputter.outputEndSection(out, control,
						(HttpServletRequest) pageContext.getRequest());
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
		} finally {
			// Cleared in finally, even when output fails, so a reused tag instance keeps no
			// reference to this request's objects.
			viewModel = null;
			control = null;
			outputter = null;
		}
		return EVAL_PAGE;
	}

	public Control getControl() {
		return control;
	}
}
