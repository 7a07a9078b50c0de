/*
 * A floating container for the touch client that adds three arrow settings to FloatContainer: the
 * side the arrow sits on, how it aligns, and a pixel offset. It only stores these values through
 * plain getters and setters. The annotations register it under the Floatable category and the
 * TouchBubble XML node.
 */
package com.brivavia.dorado.touch.widget;

import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.base.FloatContainer;
import com.brivavia.dorado.view.widget.base.TipArrowAlign;
import com.brivavia.dorado.view.widget.base.TipArrowDirection;

@Widget(name = "Bubble", category = "Floatable", dependsPackage = "base-widget-touch")
@ClientObject(prototype = "dorado.touch.Bubble", shortTypeName = "touch.Bubble")
@XmlNode(nodeName = "TouchBubble", clientTypes = 2)
public class Bubble extends FloatContainer {

	/**
	 * Defaults are top here and center for arrowAlign below; both setters accept null, which
	 * replaces the default.
	 */
	private TipArrowDirection arrowDirection = TipArrowDirection.top;
	/**
	 * No initializer, so the offset is 0 pixels until set; negative values are stored as given.
	 */
	private int arrowOffset;
	private TipArrowAlign arrowAlign = TipArrowAlign.center;

	/**
	 * 获得提示标志所在的方向，默认为在上面
	 * 
	 * @return 提示标志所在的方向
	 */
	public TipArrowDirection getArrowDirection() {
		return arrowDirection;
	}

	/**
	 * 设置提示标志所在的方向
	 * 
	 * @param arrowDirection
	 *            提示标志所在的方向
	 */
	public void setArrowDirection(TipArrowDirection arrowDirection) {
		this.arrowDirection = arrowDirection;
	}

	/**
	 * 获得提示标志以指定的items位置的偏移量。（单位：像素）
	 * 
	 * @return 提示标志以指定的items位置的偏移量
	 */
	public int getArrowOffset() {
		return arrowOffset;
	}

	/**
	 * 设置提示标志以指定的items位置的偏移量。（单位：像素）
	 * 
	 * @param arrowOffset
	 *            提示标志以指定的items位置的偏移量
	 */
	public void setArrowOffset(int arrowOffset) {
		this.arrowOffset = arrowOffset;
	}

	/**
	 * 获得提示标志所对齐的方式。<br>
	 * 此属性的修改并不会影响bubble的布局，仅会更新提示标志所在的位置
	 * 
	 * @return 提示标志所对齐的方式
	 */
	public TipArrowAlign getArrowAlign() {
		return arrowAlign;
	}

	/**
	 * 设置提示标志所对齐的方式。<br>
	 * 此属性的修改并不会影响bubble的布局，仅会更新提示标志所在的位置
	 * 
	 * @param arrowAlign
	 *            提示标志所对齐的方式
	 */
	public void setArrowAlign(TipArrowAlign arrowAlign) {
		this.arrowAlign = arrowAlign;
	}

}
