/*
 * Form element that wraps an existing view control referenced by id instead of creating its own.
 * getControl() resolves the id on every call. It returns the view model's registered control or
 * builds one from that id's configuration node. Any failure is logged and yields null. While
 * controlId is unset, getControl() returns null, so the field and dataset passed in by the base
 * classes reach no control.
 */
package com.brivavia.dorado.view.control.autoform;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.DataControl;
import com.brivavia.dorado.view.control.SimpleDataControl;

import org.apache.commons.lang.StringUtils;

public class CustomFormElement extends ControlFormElement {

	private String controlId;

	public CustomFormElement(FormGroup group, String name) {
		super(group, name);
	}

	public Control getControl() {
		if (StringHelper.isNotEmpty(controlId)) {
			Control control;
			try {
				ViewModel viewModel = autoForm.getViewModel();
				control = viewModel.getControl(controlId);
				if (control == null) {
					// create the control from its configuration if it does not exist yet
					XmlNode node = viewModel.getConfig().getControlNode(controlId);
					if (node == null)
						throw new IllegalArgumentException(new StringBuffer()
								.append("Can not found a Control named \"")
								.append(controlId).append("\"!").toString());
					
					control = viewModel.createControl(node);
				}
				return control;
			} catch (Exception ex) {
				Log.error(ex);
			}
		}
		return null;
	}

	public String getControlId() {
		return controlId;
	}

	public void setControlId(String controlId) {
		this.controlId = controlId;
	}

	public void setDataset(String dataset) {
		super.setDataset(dataset);

		// Resolves the control a second time, which can again build it from configuration.
		Control control = getControl();
		if (control instanceof DataControl) {
			DataControl dataControl = (DataControl) control;
			if (StringUtils.isEmpty(dataControl.getDataset())
					&& !(dataControl instanceof SimpleDataControl && StringUtils
							.isEmpty(((SimpleDataControl) dataControl).getField()))) {
				dataControl.setDataset(dataset);
			}
		}
	}

}
