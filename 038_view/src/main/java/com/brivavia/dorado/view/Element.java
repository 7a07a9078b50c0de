/*
 * Gives view model elements a tag that can be read and set.
 */
package com.brivavia.dorado.view;

/**
 * View模型中的通用元素接口。
 * 
 */
public interface Element {
	/**
	 * 返回View模型元素标签。
	 */
	String getTag();

	void setTag(String tag);
}
