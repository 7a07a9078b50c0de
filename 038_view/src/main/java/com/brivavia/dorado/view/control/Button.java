/*
 * Bean for a push button. It holds display text, a command string, a menu reference, a tool tip,
 * and disabled and pushed-down flags, each set through a setter. The text starts as the control
 * id, so a button with id "save" and no value set shows "save".
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * 按钮构件。
 */
public class Button extends PlaceableControl implements Visible {
	private boolean disabled;

	private String value;
	private String command;
	private String menu;

	/**
	 * Both flags start false; down records the current state of a toggle button, which
	 * allowPushDown permits.
	 */
	private boolean allowPushDown;
	private boolean down;

	private String toolTip;

	public Button(ViewModel viewModel, String id) {
		super(viewModel, id);
		// Assigned in the constructor, before any init call, so a value loaded from XML afterwards
		// overrides it.
		value = id;
	}

	/**
	 * 构件是否处于失效状态。
	 */
	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * 按钮上显示的文字。
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 按钮执行的命令字符串。
	 */
	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * 按钮指定的下拉菜单索引。
	 */
	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	/**
	 * 是否允许该按钮作为开关按钮使用。
	 */
	public boolean isAllowPushDown() {
		return allowPushDown;
	}

	public void setAllowPushDown(boolean allowPushDown) {
		this.allowPushDown = allowPushDown;
	}
	
	/**
	 * 按钮的状态是否已经处于“按住”状态。
	 */
	public boolean isDown() {
		return down;
	}

	public void setDown(boolean down) {
		this.down = down;
	}

	/**
	 * 按钮的提示文字。
	 */
	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

}
