/*
 * Describes where the result of an HTTP request is shown, as a target name plus window position,
 * size and options. A new Frame targets SELF. Left, top, width and height start at 0, and every
 * flag starts false until a setter changes it. Each field is a plain getter/setter property with
 * no checks, so any string can be set as the target.
 */
package com.brivavia.dorado.view.control.command;

/**
 * 访问HTTP请求时的对应一组关于frame的定义。
 *
 */
public class Frame {
	/**
	 * These four values match the standard HTML target names. The three further constants are
	 * target names defined only here.
	 */
	public static final String SELF = "_self";
	public static final String BLANK = "_blank";
	public static final String PARENT = "_parent";
	public static final String TOP = "_top";

	public static final String MODAL_DIALOG = "_modal_dialog";
	public static final String MODELESS_DIALOG = "_modeless_dialog";
	public static final String SUBWINDOW = "_subwindow";

	private String target;

	private boolean cachable;
	private int left;
	private int top;
	private int width;
	private int height;

	private boolean center;
	private boolean resizable;

	private boolean statusbar;

	/**
	 * Sets the target to SELF so that a new Frame never has a null target.
	 */
	public Frame() {
		target = SELF;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isCenter() {
		return center;
	}

	public void setCenter(boolean center) {
		this.center = center;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public boolean isStatusbar() {
		return statusbar;
	}

	public boolean isCachable() {
		return cachable;
	}

	public void setStatusbar(boolean statusbar) {
		this.statusbar = statusbar;
	}

	public void setCachable(boolean cachable) {
		this.cachable = cachable;
	}
}
