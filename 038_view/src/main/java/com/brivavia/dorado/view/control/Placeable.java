/*
 * Position and size are held as strings, so values such as "100%" can be stored alongside plain
 * numbers.
 */
package com.brivavia.dorado.view.control;

public interface Placeable {
	String getLeft();

	void setLeft(String left);

	String getTop();

	void setTop(String top);

	String getWidth();

	void setWidth(String width);

	String getHeight();

	void setHeight(String height);

	void setStyle(String className);

	String getStyle();
}
