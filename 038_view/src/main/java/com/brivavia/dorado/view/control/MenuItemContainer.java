package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.Element;

import java.util.List;

/**
 * Contract for elements that hold menu items. It sets no rule for duplicate IDs or for getItem
 * with an ID that was never added; implementations decide that.
 */
public interface MenuItemContainer extends Element {
	/**
	 * 添加一个菜单项对象。
	 * 
	 * @param menuItem
	 *            菜单项对象。
	 */
	void addItem(MenuItem menuItem);

	/**
	 * 添加一个菜单项对象。
	 * <p>
	 * 该方法的作用与{@link #addItem(MenuItem)}相同，只是通过传入的参数直接创建MenuItem对象。
	 * 
	 * @param menuItemId
	 *            代表新建菜单项的ID。
	 * @return 创建的菜单项对象。
	 * @see #addItem(MenuItem)
	 */
	MenuItem addItem(String menuItemId);

	/**
	 * 添加一个菜单项对象。
	 * <p>
	 * 该方法的作用与{@link #addItem(MenuItem)}相同，只是通过传入的参数直接创建相应类型的MenuItem对象。
	 * 
	 * @param menuItemId
	 *            代表新建菜单项的ID。
	 * @param menuItemType
	 *            新建菜单项的类型。
	 * @return 创建的菜单项对象。
	 * @see #addItem(MenuItem)
	 */
	MenuItem addItem(String menuItemId, String menuItemType);

	/**
	 * 添加一个分隔符对象。
	 */
	void addSeperator();

	/**
	 * 返回菜单项对象列表。
	 * 
	 * @return 菜单项对象列表。
	 */
	List getItems();

	/**
	 * 取得指定ID的菜单项对象。
	 * 
	 * @param menuItemId
	 *            代表菜单项的ID。
	 * @return 菜单项对象。
	 */
	MenuItem getItem(String menuItemId);
}
