package com.brivavia.dorado.view.control.dropdown;

/**
 * 可进行前台缓存的下拉列表。
 */
public interface CachableDropDown {
	/**
	 * Whether the client may cache this drop-down's content.
	 */
	boolean isCachable();

	/**
	 * @see #isCachable()
	 * @param cachable
	 */
	void setCachable(boolean cachable);
}
