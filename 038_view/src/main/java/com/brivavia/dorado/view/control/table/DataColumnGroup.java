/*
 * Column group for editable tables. Children added by name become EditableColumn instances, and
 * the group carries a header-click flag and its own named event handlers.
 */
package com.brivavia.dorado.view.control.table;

import com.brivavia.dorado.view.EventHandler;
import com.brivavia.dorado.view.EventSupported;

import java.util.HashMap;
import java.util.Map;

/**
 * Table的可编辑模式的ColumnGroup
 */
public class DataColumnGroup extends ColumnGroup implements EventSupported {

	private boolean headerClickable;
	private Map _eventHandlers;

	public DataColumnGroup(String name) {
		super(name);
	}

	/**
	 * 根据列名添加一个新的子列。
	 * 
	 * @param name
	 *            列的名称
	 * @return 新添加的列
	 */
	public Column addColumn(String name) {
		// Delegates to ColumnGroup.addColumn(Column), which stores the child under its lower-cased
		// name.
		Column column = new EditableColumn(name);
		return addColumn(column);
	}

	/**
	 * 返回用户是否可以单击其表头。
	 * 
	 * @return 用户是否可以单击其表头
	 */
	public boolean isHeaderClickable() {
		return headerClickable;
	}

	/**
	 * 设置用户是否可以单击其表头。
	 * <p>
	 * 默认为<code>false</code>。
	 * </p>
	 * 
	 * @param headerClickable
	 *            用户是否可以单击其表头
	 */
	public void setHeaderClickable(boolean headerClickable) {
		this.headerClickable = headerClickable;
	}

	public void addEventHandler(EventHandler event) {
		eventHandlers().put(event.getName(), event);
	}

	public EventHandler getEventHandler(String name) {
		return (EventHandler) eventHandlers().get(name);
	}

	public void removeEventHandler(String name) {
		eventHandlers().remove(name);
	}

	/**
	 * The map is created on first access, so this never returns null. Handlers are keyed by name,
	 * and a second handler with the same name replaces the first.
	 */
	public Map eventHandlers() {
		if (_eventHandlers == null) {
			_eventHandlers = new HashMap();
		}
		return _eventHandlers;
	}
}
