/*
 * Form element that edits a field through a RadioGroup whose id is the form id plus "_editor_"
 * plus the element name. The control takes the form's read-only flag when it is created and is
 * later configured from the RadioGroup child of the element node.
 */
package com.brivavia.dorado.view.control.autoform;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.RadioGroup;

public class RadioGroupFormElement extends ControlFormElement {

	private RadioGroup radioGroup;

	public RadioGroupFormElement(FormGroup group, String name) {
		super(group, name);
	}

	protected void initInnerControls() {
		super.initInnerControls();
		ViewModel viewModel = autoForm.getViewModel();
		radioGroup = new RadioGroup(viewModel, new StringBuffer()
				.append(autoForm.getId()).append("_editor_").append(name)
				.toString());
		// This class copies the form's flag only here; later changes to the form's flag are not
		// passed on by it.
		radioGroup.setReadOnly(autoForm.isReadOnly());
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		// With no node the radio group keeps only the settings it got at creation.
		if (node == null)
			return;
		XmlNode checkboxNode = node.getChild("RadioGroup");
		radioGroup.init(context, checkboxNode);
	}

	public Control getControl() {
		return radioGroup;
	}

}
