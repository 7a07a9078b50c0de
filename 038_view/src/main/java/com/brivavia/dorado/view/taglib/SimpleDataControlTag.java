/*
 * Base tag that adds an optional field name, copied onto its control by initControl after the
 * parent setup has run.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.control.SimpleDataControl;

public abstract class SimpleDataControlTag extends DataControlTag {
	private String field;

	@Override
	protected void initControl() {
		super.initControl();

		SimpleDataControl control = (SimpleDataControl) this.control;
		// An unset (null) field leaves the control's field untouched.
		if (field != null) {
			control.setField(field);
		}
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}
}
