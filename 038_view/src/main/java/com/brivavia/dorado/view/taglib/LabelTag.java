/*
 * Label tag that sets the Label control's text from the text attribute, after expression
 * translation in the current DoradoContext, and sets the escape flag.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.rtexpr.ExprHelper;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.view.control.Label;

public class LabelTag extends PlaceableControlTag {
	private String text;
	private String escape;

	@Override
	protected String getControlType() {
		return "Label";
	}

	@Override
	protected void initControl() {
		super.initControl();
		Label label = (Label) control;
		if (text != null) {
			DoradoContext context = DoradoContext.getContext();
			// The translated result passes through toValidString before it reaches the label.
			label.setText(StringHelper.toValidString(ExprHelper.translate(
					text, context)));
			// escape is nested inside the text check, so an escape attribute without text is never
			// applied.
			if (escape != null) {
				label.setEscape(VariantHelper.parseBoolean(escape));
			}
		}
	}

	public String getText() {
		return text;
	}

	public String getEscape() {
		return escape;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setEscape(String escape) {
		this.escape = escape;
	}
}
