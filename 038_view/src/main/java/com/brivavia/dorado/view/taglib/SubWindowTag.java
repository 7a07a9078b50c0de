package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.view.control.SubWindow;

/**
 * Tag for a SubWindow control. Boolean attributes are held as strings so that "not given" (null)
 * differs from false, and only given ones are parsed and applied.
 */
public class SubWindowTag extends PlaceableControlTag {
	private String title;
	private String resizable;
	private String draggable;
	private String showMinimizeButton;
	private String showMaximizeButton;
	private String showCloseButton;
	private String titleClickAction;
	private String titleDblClickAction;
	private String status;

	@Override
	protected String getControlType() {
		return "SubWindow";
	}

	@Override
	protected void initControl() {
		super.initControl();

		SubWindow subWindow = (SubWindow) control;

		// title is passed on even when empty; only null skips it.
		if (title != null)
			subWindow.setTitle(title);

		if (resizable != null)
			subWindow.setResizable(VariantHelper.parseBoolean(resizable));

		if (draggable != null)
			subWindow.setDraggable(VariantHelper.parseBoolean(draggable));

		if (showMinimizeButton != null)
			subWindow.setShowMinimizeButton(VariantHelper
					.parseBoolean(showMinimizeButton));

		if (showMaximizeButton != null)
			subWindow.setShowMaximizeButton(VariantHelper
					.parseBoolean(showMaximizeButton));

		if (showCloseButton != null)
			subWindow.setShowCloseButton(VariantHelper
					.parseBoolean(showCloseButton));

		// Both click actions are passed on as given, empty strings included.
		if (titleClickAction != null)
			subWindow.setTitleClickAction(titleClickAction);
		if (titleDblClickAction != null)
			subWindow.setTitleDblClickAction(titleDblClickAction);

		// Unlike the other attributes, status is skipped when empty as well as when null.
		if (StringHelper.isNotEmpty(status))
			subWindow.setStatus(status);
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the resizable
	 */
	public String getResizable() {
		return resizable;
	}

	/**
	 * @param resizable
	 *            the resizable to set
	 */
	public void setResizable(String resizable) {
		this.resizable = resizable;
	}

	/**
	 * @return the draggable
	 */
	public String getDraggable() {
		return draggable;
	}

	/**
	 * @param draggable
	 *            the draggable to set
	 */
	public void setDraggable(String draggable) {
		this.draggable = draggable;
	}

	/**
	 * @return the showMinimizeButton
	 */
	public String getShowMinimizeButton() {
		return showMinimizeButton;
	}

	/**
	 * @param showMinimizeButton
	 *            the showMinimizeButton to set
	 */
	public void setShowMinimizeButton(String showMinimizeButton) {
		this.showMinimizeButton = showMinimizeButton;
	}

	/**
	 * @return the showMaximizeButton
	 */
	public String getShowMaximizeButton() {
		return showMaximizeButton;
	}

	/**
	 * @param showMaximizeButton
	 *            the showMaximizeButton to set
	 */
	public void setShowMaximizeButton(String showMaximizeButton) {
		this.showMaximizeButton = showMaximizeButton;
	}

	/**
	 * @return the showCloseButton
	 */
	public String getShowCloseButton() {
		return showCloseButton;
	}

	/**
	 * @param showCloseButton
	 *            the showCloseButton to set
	 */
	public void setShowCloseButton(String showCloseButton) {
		this.showCloseButton = showCloseButton;
	}

	/**
	 * @return the titleDblClickAction
	 */
	public String getTitleDblClickAction() {
		return titleDblClickAction;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the titleClickAction
	 */
	public String getTitleClickAction() {
		return titleClickAction;
	}

	/**
	 * @param titleDblClickAction
	 *            the titleDblClickAction to set
	 */
	public void setTitleDblClickAction(String titleDblClickAction) {
		this.titleDblClickAction = titleDblClickAction;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @param titleClickAction
	 *            the titleClickAction to set
	 */
	public void setTitleClickAction(String titleClickAction) {
		this.titleClickAction = titleClickAction;
	}
}
