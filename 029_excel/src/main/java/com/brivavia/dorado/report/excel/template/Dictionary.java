/*
 * Declares one call that maps a stored value to the value to show.
 */
package com.brivavia.dorado.report.excel.template;

/**
 * 字典，将数据值翻译成显示的值。
 */
public interface Dictionary {
	public Object translate(Object key);
}
