package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.control.Control;

public class ControlTag extends PlaceableControlTag {
	private String type;

	@Override
	protected String getControlType() {
		return type;
	}

	/**
	 * Creates a control of the given type unless the view model already holds one under this id
	 * (a model kept in session scope). It skips initControl and applyRoleConfig.
	 */
	@Override
	protected void createControl() throws Exception {
		control = (Control) viewModel.getControls().get(id);
		if (control == null) {
			control = viewModel.createControl(type, id);
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
