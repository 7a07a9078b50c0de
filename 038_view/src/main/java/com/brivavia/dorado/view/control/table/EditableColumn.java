package com.brivavia.dorado.view.control.table;

import com.brivavia.dorado.view.EventHandler;
import com.brivavia.dorado.view.EventSupported;

import java.util.HashMap;
import java.util.Map;

/**
 * 可编辑的列
 */
public class EditableColumn extends DataColumn implements EventSupported {

	/**
	 * 编辑时使用普通的文本框。
	 */
	public static final String TEXT = "text";

	/**
	 * 编辑时使用文本域。
	 */
	public static final String TEXTAREA = "textarea";

	/**
	 * 编辑时使用复选框。
	 */
	public static final String CHECKBOX = "checkbox";

	/**
	 * 编辑时使用密码框。
	 */
	public static final String PASSWORD = "password";

	/**
	 * Kept apart from the table's readOnly; nothing in this class combines them.
	 */
	private boolean readOnly;
	private String rendererType;
	/**
	 * Stored as given, not checked against TEXT, TEXTAREA, CHECKBOX or PASSWORD. It is null until
	 * set.
	 */
	private String editorType;
	private String dropDown;
	private boolean resizable;
	private boolean sortable;
	private boolean headerClickable;

	private Map _eventHandlers;

	/**
	 * resizable and sortable default to true. readOnly and headerClickable default to false, and
	 * the type and dropDown strings are null.
	 */
	public EditableColumn(String name) {
		super(name);
		resizable = true;
		sortable = true;
	}

	/**
	 * 返回该列的内容是否是只读的。
	 * <p>
	 * 默认为false。
	 * </p>
	 * 
	 * @return 该列的内容是否是只读的
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * 设置该列的内容是否是只读的。
	 * <p>
	 * 默认为false。
	 * </p>
	 * 
	 * @param readOnly
	 *            该列的内容是否是只读的
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * 返回显示该列的Renderer的类型。
	 * 
	 * @return Renderer的类型
	 */
	public String getRendererType() {
		return rendererType;
	}

	/**
	 * 设置显示该列的Renderer的类型。
	 * 
	 * @param rendererType
	 *            Renderer的类型
	 */
	public void setRendererType(String rendererType) {
		this.rendererType = rendererType;
	}

	/**
	 * 返回该列编辑时使用的Editor的类型。
	 * 
	 * @return Editor的类型
	 */
	public String getEditorType() {
		return editorType;
	}

	/**
	 * 设置该列编辑时使用的Editor的类型。
	 * 
	 * @param editorType
	 *            Editor的类型
	 */
	public void setEditorType(String editorType) {
		this.editorType = editorType;
	}

	/**
	 * 返回在下拉列表中列出的数据列表的路径表达式。
	 * 
	 */
	public String getDropDown() {
		return dropDown;
	}

	/**
	 * 设置在下拉列表中列出的数据列的路径表达式。
	 * 
	 * @param dropDown
	 *            在下拉列表中列出的数据列表的路径表达式
	 */
	public void setDropDown(String dropDown) {
		// The path expression is stored as given.
		this.dropDown = dropDown;
	}

	/**
	 * 返回当前该列是否可变换列宽。
	 * <p>
	 * 默认为true。
	 * </p>
	 * 
	 * @return 当前该列是否可变换列宽
	 */
	public boolean isResizable() {
		return resizable;
	}

	/**
	 * 设置当前该列是否可变换列宽。
	 * <p>
	 * 默认为true。
	 * </p>
	 * 
	 * @param resizable
	 *            当前该列是否可变换列宽
	 */
	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	/**
	 * 返回用户是否可用按照该列进行排序。
	 * 
	 * @return 用户是否可用按照该列进行排序
	 * @see #setSortable(boolean)
	 */
	public boolean isSortable() {
		return sortable;
	}

	/**
	 * 设置用户是否可用按照该列进行排序。
	 * 
	 * @param sortable
	 *            用户是否可用按照该列进行排序
	 * @see #isSortable()
	 */
	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	/**
	 * 返回用户是否可以通过单击表头按钮来选择全部列数据的操作。
	 * 
	 * @return 用户是否可以通过单击表头按钮来选择全部列数据的操作
	 * @see #setHeaderClickable(boolean)
	 */
	public boolean isHeaderClickable() {
		return headerClickable;
	}

	/**
	 * 设置用户是否可以通过单击表头按钮来选择全部列数据的操作。
	 * 
	 * @param headerClickable
	 *            用户是否可以通过单击表头按钮来选择全部列数据的操作
	 * @see #isHeaderClickable()
	 */
	public void setHeaderClickable(boolean headerClickable) {
		this.headerClickable = headerClickable;
	}

	public void addEventHandler(EventHandler event) {
		// Handlers are keyed by name. A handler with an existing name replaces the earlier one.
		eventHandlers().put(event.getName(), event);
	}

	public EventHandler getEventHandler(String name) {
		return (EventHandler) eventHandlers().get(name);
	}

	public void removeEventHandler(String name) {
		eventHandlers().remove(name);
	}

	/**
	 * Created on first use, so this never returns null. Even get and remove allocate an empty map.
	 */
	public Map eventHandlers() {
		if (_eventHandlers == null) {
			_eventHandlers = new HashMap();
		}
		return _eventHandlers;
	}
}
