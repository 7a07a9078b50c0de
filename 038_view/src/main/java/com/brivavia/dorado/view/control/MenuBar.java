/*
 * Holds the settings of a menu bar control: a menu name string plus border and width-fitting
 * flags, each read and written through plain accessors with no checks.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

public class MenuBar extends PlaceableControl implements Visible {
	private String menu;
	private boolean showBorder;
	private boolean fitWidth;

	public MenuBar(ViewModel viewModel, String id) {
		super(viewModel, id);
		// The border starts enabled, while fitWidth keeps the boolean default false until
		// setFitWidth is called.
		this.showBorder = true;
	}

	public String getMenu() {
		return this.menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public boolean isShowBorder() {
		return this.showBorder;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}

	public boolean isFitWidth() {
		return fitWidth;
	}

	public void setFitWidth(boolean fitWidth) {
		this.fitWidth = fitWidth;
	}
}
