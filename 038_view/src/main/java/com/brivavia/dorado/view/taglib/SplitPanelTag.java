package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.view.control.SplitPanel;

/**
 * Attributes are kept as strings so that an absent one (null) leaves the control's default. Given
 * ones are parsed with VariantHelper.
 */
public class SplitPanelTag extends PlaceableControlTag {
	private String padding;
	private String showButtons;
	private String position;
	private String orientation;
	private String draggable;

	@Override
	protected String getControlType() {
		return "SplitPanel";
	}

	@Override
	protected void initControl() {
		super.initControl();

		SplitPanel splitPanel = (SplitPanel) control;

		if (orientation != null)
			splitPanel.setOrientation(orientation);

		if (padding != null)
			splitPanel.setPadding(
					VariantHelper.parseInt(padding));

		if (showButtons != null)
			splitPanel.setShowButtons(
					VariantHelper.parseBoolean(showButtons));

		// position is skipped when empty as well as when null, while an empty orientation is still
		// passed on.
		if (StringHelper.isNotEmpty(position))
			splitPanel.setPosition(position);

		if (draggable != null)
			splitPanel.setDraggable(
					VariantHelper.parseBoolean(draggable));

	}

	/**
	 * @return the orientation
	 */
	public String getOrientation() {
		return orientation;
	}

	/**
	 * @param orientation
	 *            the orientation to set
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * @return the padding
	 */
	public String getPadding() {
		return padding;
	}

	/**
	 * @param padding
	 *            the padding to set
	 */
	public void setPadding(String padding) {
		this.padding = padding;
	}

	/**
	 * @return the position
	 */
	public String getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * @return the showButtons
	 */
	public String getShowButtons() {
		return showButtons;
	}

	/**
	 * @return the draggable
	 */
	public String getDraggable() {
		return draggable;
	}

	/**
	 * @param showButtons
	 *            the showButtons to set
	 */
	public void setShowButtons(String showButtons) {
		this.showButtons = showButtons;
	}

	/**
	 * @param draggable
	 *            the draggable to set
	 */
	public void setDraggable(String draggable) {
		this.draggable = draggable;
	}
}
