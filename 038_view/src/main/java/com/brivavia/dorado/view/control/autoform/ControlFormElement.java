/*
 * Base for form elements that wrap an editing control supplied by getControl(). Setting the
 * element's dataset or field also passes the value to that control when the control can accept it.
 * A dataset reaches the control only if the control has none yet, while a field always replaces
 * the control's own. Because the base constructor calls setField(name), getControl() is already
 * called during construction.
 */
package com.brivavia.dorado.view.control.autoform;

import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.DataControl;
import com.brivavia.dorado.view.control.SimpleDataControl;

import org.apache.commons.lang.StringUtils;

public abstract class ControlFormElement extends FormElement {

	private String controlAlign;
	private String controlVAlign;

	public ControlFormElement(FormGroup group, String name) {
		super(group, name);
		this.controlVAlign = "middle";
	}

	public abstract Control getControl();

	public void setDataset(String dataset) {
		super.setDataset(dataset);

		Control control = getControl();
		if (control instanceof DataControl) {
			DataControl dataControl = (DataControl) control;
			// The form's dataset is only a fallback: a dataset configured on the control itself is
			// kept.
			if (StringUtils.isEmpty(dataControl.getDataset())) {
				dataControl.setDataset(dataset);
			}
		}
	}

	public void setField(String field) {
		super.setField(field);

		// Unlike the dataset, the field is always written through and overwrites any field the
		// control already has.
		Control control = getControl();
		if (control instanceof SimpleDataControl) {
			((SimpleDataControl) control).setField(field);
		}
	}

	public String getControlAlign() {
		return controlAlign;
	}

	public void setControlAlign(String controlAlign) {
		this.controlAlign = controlAlign;
	}

	public String getControlVAlign() {
		return controlVAlign;
	}

	public void setControlVAlign(String controlVAlign) {
		this.controlVAlign = controlVAlign;
	}

}
