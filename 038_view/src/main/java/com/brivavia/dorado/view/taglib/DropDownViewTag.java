/*
 * View tag for drop-down views that types its view model as DropDownViewModel and picks the
 * outputter by that class and the client type.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.dropdown.DropDownViewModel;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

public class DropDownViewTag extends AbstractViewTag {

	@Override
	protected ViewModel createViewModel() throws Exception {
		// The cast throws ClassCastException if the inherited factory returns another model type.
		return (DropDownViewModel) super
				.createViewModel();
	}

	@Override
	protected Outputter getOutputter() {
		return OutputHelper.getOutputter(DropDownViewModel.class,
				getViewModel().getClientType());
	}
}
