package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.dropdown.DropDownViewModel;

import java.io.Writer;

/**
 * Outputter of the page of a drop-down (key
 * com.brivavia.dorado.view.control.dropdown.DropDownViewModel): a view whose client view model
 * also knows the drop-down type ("custom", "dynamic").
 */
public class DropDownViewModelOutputter extends ViewModelOutputter {

	protected void outputStartScript(Writer writer, ViewModel viewModel)
			throws Exception {
		writer.write(JavaScriptHelper.scirptSetPropertyE("dropDownType",
				((DropDownViewModel) viewModel).getDropDownType()));
	}
}
