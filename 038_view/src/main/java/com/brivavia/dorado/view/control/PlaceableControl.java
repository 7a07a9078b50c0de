package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * Base for controls that take a place on the page. Position and size are strings so that units
 * can be given; style is the CSS class name.
 */
public abstract class PlaceableControl extends AbstractControl implements Placeable {
	private String left;
	private String top;
	private String width;
	private String height;
	private String style;

	public PlaceableControl(ViewModel viewModel, String id) {
		super(viewModel, id);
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

	public void setStyle(String className) {
		this.style = className;
	}
}
