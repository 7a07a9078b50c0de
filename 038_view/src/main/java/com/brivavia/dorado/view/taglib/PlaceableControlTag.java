/*
 * Base tag for controls that can be placed on a page. It holds position, size and style
 * attributes, and while the control is being initialized it copies them onto the control if the
 * control implements Placeable.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.control.Placeable;

public abstract class PlaceableControlTag extends BaseControlTag {
	private String left;
	private String top;
	private String width;
	private String height;
	private String style;
	private String cssClass;

	protected void initControl() {
		super.initControl();
		// Controls that are not Placeable are left untouched here, so only the base-class
		// initialization applies to them.
		if (this.control instanceof Placeable) {
			Placeable control = (Placeable) this.control;
			// Each attribute is copied only if it was set, so an omitted one keeps whatever value
			// the control already has.
			if (this.left != null) {
				control.setLeft(this.left);
			}
			if (this.top != null) {
				control.setTop(this.top);
			}
			if (this.width != null) {
				control.setWidth(this.width);
			}
			if (this.height != null) {
				control.setHeight(this.height);
			}
			if (this.cssClass != null) {
				control.setStyle(this.cssClass);
			}
		}
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
}
