/*
 * Groups the legend's box styling and its item styling as independent properties with no defaults
 * and no checks. Sizes and spacings are boxed Integers, so each one can stay null when it is not
 * configured. The item look for the normal, hover and hidden states is held in three separate
 * composite ItemStyle objects.
 */
package com.brivavia.dorado.xchart;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.XmlProperty;

public class LegendStyle {

	private Integer borderWidth;
	/**
	 * Stored as free text exactly as given; nothing here checks its format.
	 */
	private String borderColor;
	private Integer borderRadius;
	private Integer padding;
	private Integer itemPadding;
	private Integer margin;
	/**
	 * Symbol width and symbol padding are separate values, and each stays null until it is set.
	 */
	private Integer symbolWidth;
	private Integer symbolPadding;
	/**
	 * The normal, hover and hidden states each get their own ItemStyle field. A change to one
	 * state leaves the others alone unless the same object was set on more than one of them.
	 */
	private ItemStyle itemStyle;
	private ItemStyle itemHoverStyle;
	private ItemStyle itemHiddenStyle;

	public Integer getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(Integer borderWidth) {
		this.borderWidth = borderWidth;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public Integer getBorderRadius() {
		return borderRadius;
	}

	public void setBorderRadius(Integer borderRadius) {
		this.borderRadius = borderRadius;
	}

	public Integer getPadding() {
		return padding;
	}

	public void setPadding(Integer padding) {
		this.padding = padding;
	}

	public Integer getItemPadding() {
		return itemPadding;
	}

	public void setItemPadding(Integer itemPadding) {
		this.itemPadding = itemPadding;
	}

	public Integer getMargin() {
		return margin;
	}

	public void setMargin(Integer margin) {
		this.margin = margin;
	}

	public Integer getSymbolWidth() {
		return symbolWidth;
	}

	public void setSymbolWidth(Integer symbolWidth) {
		this.symbolWidth = symbolWidth;
	}

	public Integer getSymbolPadding() {
		return symbolPadding;
	}

	public void setSymbolPadding(Integer symbolPadding) {
		this.symbolPadding = symbolPadding;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public ItemStyle getItemStyle() {
		return itemStyle;
	}

	public void setItemStyle(ItemStyle itemStyle) {
		this.itemStyle = itemStyle;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public ItemStyle getItemHoverStyle() {
		return itemHoverStyle;
	}

	public void setItemHoverStyle(ItemStyle itemHoverStyle) {
		this.itemHoverStyle = itemHoverStyle;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public ItemStyle getItemHiddenStyle() {
		return itemHiddenStyle;
	}

	public void setItemHiddenStyle(ItemStyle itemHiddenStyle) {
		this.itemHiddenStyle = itemHiddenStyle;
	}
}
