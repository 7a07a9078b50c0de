/*
 * Form element whose editor is a check box bound to the element's field. The base constructor
 * calls initInnerControls() before this class's constructor body runs. The check box is created
 * there with the id "<formId>_editor_<name>" and takes the form's read-only flag as it is at that
 * moment. init() then configures it from the "CheckBox" child node.
 */
package com.brivavia.dorado.view.control.autoform;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.CheckBox;
import com.brivavia.dorado.view.control.Control;

public class CheckBoxFormElement extends ControlFormElement {

	/**
	 * Deliberately has no initializer: the field is assigned during the superclass constructor,
	 * and an initializer would run afterwards and overwrite it.
	 */
	private CheckBox checkbox;

	public CheckBoxFormElement(FormGroup group, String name) {
		super(group, name);
	}

	@Override
	protected void initInnerControls() {
		super.initInnerControls();
		ViewModel viewModel = autoForm.getViewModel();
		checkbox = new CheckBox(
				viewModel, new StringBuffer().append(autoForm.getId())
								.append("_editor_").append(name).toString());
		// Copied once at creation, so a later setReadOnly on the form does not reach this check
		// box.
		checkbox.setReadOnly(autoForm.isReadOnly());
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		if (node == null) return;

		XmlNode checkboxNode = node.getChild("CheckBox");
		// Called even when the node has no "CheckBox" child, so the check box's init receives null
		// in that case.
		checkbox.init(context, checkboxNode);
	}

	public Control getControl() {
		return checkbox;
	}

}
