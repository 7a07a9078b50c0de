/*
 * A placeable, visible label that stores its text and an escape flag as plain properties, with no
 * logic of its own.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * 表示一个标签的视图元素。
 * 
 */
public class Label extends PlaceableControl implements Visible {
	private String text;
	private boolean escape;

	public Label(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * 标签的文本。
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isEscape() {
		return escape;
	}

	public void setEscape(boolean escape) {
		this.escape = escape;
	}
}
