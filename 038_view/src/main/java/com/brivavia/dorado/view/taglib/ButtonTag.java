/*
 * JSP tag for a "Button" control: after the inherited setup, it copies the tag's value attribute
 * onto the button.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.control.Button;

public class ButtonTag extends PlaceableControlTag
{
	private String value;

	@Override
	protected String getControlType()
	{
		return "Button";
	}

	@Override
	protected void initControl()
	{
		super.initControl();
		Button button = (Button) control;

		// With no value attribute, the button's value is left unchanged.
		if (value != null) button.setValue(value);
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
