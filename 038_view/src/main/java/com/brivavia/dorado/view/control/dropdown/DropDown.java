/*
 * Abstract base for drop-down controls that adds auto-open, fixed placement, list size and button
 * icon to AbstractControl. The constructor only hands viewModel and clientType up to it.
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.AbstractControl;

public abstract class DropDown extends AbstractControl {
    /**
     * autoDropDown and fixed both start false.
     */
    private boolean autoDropDown;
    private boolean fixed;
    /**
     * Width and height are plain ints that start at 0 and are not range-checked, so a negative
     * value is stored as given.
     */
    private int width;
    private int height;
    private String icon;

    public DropDown(ViewModel viewModel, String clientType) {
        super(viewModel, clientType);
    }

    /**
     * 是否自动打开下拉。
     */
	public boolean isAutoDropDown() {
		return autoDropDown;
	}
	public void setAutoDropDown(boolean autoDropDown) {
		this.autoDropDown = autoDropDown;
	}
	
    /**
     * 下拉列表的大小位置是否是固定的。
     */
	public boolean isFixed() {
		return fixed;
	}
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}
    
    /**
     * 下拉列表框的宽度。
     */
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	
    /**
     * 下拉列表框的高度。
     */
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}

    /**
     * 下拉按钮的图标。
     */
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
