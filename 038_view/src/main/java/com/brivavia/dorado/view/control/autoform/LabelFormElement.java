/*
 * Form element that shows a field through a DataLabel whose id is the form id plus "_label_" plus
 * the element name. init configures the label from the DataLabel child of the element node and
 * then binds it to the form's dataset.
 */
package com.brivavia.dorado.view.control.autoform;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.DataLabel;

public class LabelFormElement extends ControlFormElement {
	private DataLabel datalabel;

	public LabelFormElement(FormGroup group, String name) {
		super(group, name);
	}

	protected void initInnerControls() {
		super.initInnerControls();
		ViewModel viewModel = autoForm.getViewModel();
		datalabel = new DataLabel(viewModel, new StringBuffer()
				.append(autoForm.getId()).append("_label_").append(name)
				.toString());
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		// With a null node the label gets neither its node configuration nor the form's dataset.
		if (node == null)
			return;
		XmlNode labelNode = node.getChild("DataLabel");
		datalabel.init(context, labelNode);
		// Set after the label's own init, so the form's dataset takes effect over one from the
		// DataLabel node.
		datalabel.setDataset(autoForm.getDataset());
	}

	public Control getControl() {
		return datalabel;
	}

}
