/*
 * Generic control tag whose type attribute picks the control kind, which the view model creates
 * under the tag's id.
 */
package com.brivavia.dorado.view.taglib;

public class ControlTag extends PlaceableControlTag {
	private String type;

	@Override
	protected String getControlType() {
		return type;
	}

	@Override
	protected void createControl() throws Exception {
		control = viewModel.createControl(type, id);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
