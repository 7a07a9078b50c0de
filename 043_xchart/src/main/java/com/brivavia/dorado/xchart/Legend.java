/*
 * Holds legend settings: visibility, placement, layout direction, alignment and a nested style
 * block. The allowed placements, layouts and alignments are declared as nested enums.
 */
package com.brivavia.dorado.xchart;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlProperty;

public class Legend {
	/**
	 * A boxed Boolean, so null means visibility was left unset, which is not the same as false.
	 */
	private Boolean visible;
	private Position position;
	private Layout layout;
	private Align align;
	private LegendStyle style;

	@IdeProperty(highlight = 1)
	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(final Boolean visible) {
		this.visible = visible;
	}

	@IdeProperty(highlight = 1)
	public Position getPosition() {
		return position;
	}

	public void setPosition(final Position position) {
		this.position = position;
	}

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(final Layout layout) {
		this.layout = layout;
	}

	public Align getAlign() {
		return align;
	}

	public void setAlign(final Align align) {
		this.align = align;
	}

	/**
	 * The nested LegendStyle is marked as a composite property and is null until set.
	 */
	@XmlProperty(composite = true)
	@ClientProperty
	public LegendStyle getStyle() {
		return style;
	}

	public void setStyle(final LegendStyle style) {
		this.style = style;
	}

	public static enum Position {
		top, bottom, left, right
	}

	public static enum Layout {
		horizontal, vertical
	}

	/**
	 * Alignment takes one of three values: start, middle or end.
	 */
	public static enum Align {
		start, end, middle
	}
}
