package com.brivavia.dorado.view.control.tree;

/**
 * 树形控件数据绑定层次。
 * <p>
 * 这是一个抽象类，用于实现一个树形控件层次上的数据绑定特性，通常情况下需要和 {@link SimpleTreeLevel}
 * 和 {@link RecursiveTreeLevel} 结合使用。
 * </p>
 */
public abstract class BindingTreeLevel extends TreeLevel {
	/**
	 * Every field here is a plain stored value with no validation; checkable and
	 * autoSyncRecordWithDragging default to false and the strings to null.
	 */
	private String dataset;
	private String labelField;
	private String icon;
	private String iconField;
	private String expandedIcon;
	private String expandedIconField;
	private String pathField;
	private String checkedField;
	private boolean checkable;
	private boolean autoSyncRecordWithDragging;

	public BindingTreeLevel(String name) {
		super(name);
	}

	/**
	 * 返回绑定到该树形控件层次上的数据集标识。
	 */
	public String getDataset() {
		return dataset;
	}

	/**
	 * 设置绑定到该树形控件层次上的数据集标识。
	 * 
	 * @param dataset
	 *            要设置的数据集标识。
	 */
	public void setDataset(String dataset) {
		// DataTree looks this id up in the view model and uses the result without a null check, so
		// it must name an existing dataset before nodes are loaded.
		this.dataset = dataset;
	}

	/**
	 * 返回显示在层次上的数据字段名称或表达式。
	 * 
	 * @see #setLabelField(String)
	 */
	public String getLabelField() {
		return labelField;
	}

	/**
	 * 设置用于在层次上显示节点内容的数据字段名称或表达式。
	 * 
	 * @param labelField
	 *            要设置的数据字段名称或表达式。
	 * @see #getLabelField()
	 */
	public void setLabelField(String labelField) {
		// Stored as given; a field name or an expression is accepted and nothing here tells them
		// apart.
		this.labelField = labelField;
	}

	/**
	 * 返回树形控件单元格默认使用的图标样式。
	 * 
	 * @see #setIcon(String)
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * 设置树形控件单元格默认使用的图标样式。
	 * 
	 * @param icon
	 *            要设置的图标样式代码。
	 * @see #getIcon()
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * 返回用于提供图标样式代码的字段名称或表达式。
	 */
	public String getIconField() {
		return iconField;
	}

	/**
	 * 设置用于提供图标样式代码的字段名称或表达式。
	 * 
	 * @param iconField
	 *            要设置的字段名称或表达式。
	 */
	public void setIconField(String iconField) {
		this.iconField = iconField;
	}

	/**
	 * 返回树形控件单元格在展开状态下默认使用的图标样式。
	 * 
	 * @see #setExpandedIcon(String)
	 */
	public String getExpandedIcon() {
		return expandedIcon;
	}

	/**
	 * 设置树形控件单元格在展开状态下默认使用的图标样式。
	 * 
	 * @param expandedIcon
	 *            要设置的图标代码。
	 * @see #getExpandedIcon()
	 */
	public void setExpandedIcon(String expandedIcon) {
		this.expandedIcon = expandedIcon;
	}

	/**
	 * 返回用于提供树形控件单元格在展开状态下使用的图标样式的字段名称或表达式。
	 */
	public String getExpandedIconField() {
		return expandedIconField;
	}

	/**
	 * 设置用于提供树形控件单元格在展开状态下使用的图标样式的字段名称或表达式。
	 * 
	 * @param expandedIconField
	 *            要设置的字段名称或表达式。
	 */
	public void setExpandedIconField(String expandedIconField) {
		this.expandedIconField = expandedIconField;
	}

	/**
	 * 返回树形控件单元格默认是否以带有复选框的形式展现。
	 */
	public boolean isCheckable() {
		return checkable;
	}

	/**
	 * 设置树形控件单元格默认是否以带有复选框的形式展现。
	 * 
	 * @param checkable
	 *            要设置的值。
	 * @see #isCheckable()
	 */
	public void setCheckable(boolean checkable) {
		// The default of false comes from the field initializer.
		this.checkable = checkable;
	}

	/**
	 * 返回用于显示树节点路径的数据字段名称。
	 */
	public String getPathField() {
		return pathField;
	}

	/**
	 * 设置用于显示树节点路径的数据字段名称。
	 * 
	 * @param pathField
	 *            要设置的字段名称。
	 */
	public void setPathField(String pathField) {
		this.pathField = pathField;
	}

	/**
	 * 返回用于体现树形控件单元格复选状态字段名称。
	 */
	public String getCheckedField() {
		return checkedField;
	}

	/**
	 * 设置用于体现树形控件单元格复选状态字段名称。
	 * 
	 * @param checkedField
	 *            要设置的字段名称。
	 */
	public void setCheckedField(String checkedField) {
		// Stored as given; nothing here links it to checkable.
		this.checkedField = checkedField;
	}

	/**
	 * 返回是否在拖放树形控件节点时，自动同步该节点所绑定到的数据记录。
	 * <p>
	 * 默认值为false。
	 * </p>
	 */
	public boolean isAutoSyncRecordWithDragging() {
		return autoSyncRecordWithDragging;
	}

	/**
	 * 设置是否在拖放树形控件节点时，自动同步该节点所绑定到的数据记录。
	 * 
	 * @see #isAutoSyncRecordWithDragging()
	 */
	public void setAutoSyncRecordWithDragging(boolean autoSyncRecordWithDragging) {
		this.autoSyncRecordWithDragging = autoSyncRecordWithDragging;
	}
}
