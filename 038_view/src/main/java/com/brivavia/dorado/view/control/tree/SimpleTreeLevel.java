package com.brivavia.dorado.view.control.tree;

import org.apache.commons.lang.StringUtils;

/**
 * 树形控件简单的数据绑定层次。
 */
public class SimpleTreeLevel extends BindingTreeLevel {
	/**
	 * StringUtils.split drops empty tokens and returns null for null input, so the arrays stay
	 * null until their setter runs.
	 */
	private static final String SEPERATOR = ",";

	private boolean hasChild = true;
	/**
	 * When true, DataTree loads this level's child levels under every record as it builds nodes,
	 * so the whole subtree is read at once.
	 */
	private boolean expanded;
	private String masterKeyFields;
	private String detailKeyParameters;
	private String[] _masterKeyFields;
	private String[] _detailKeyParameters;

	public SimpleTreeLevel(String name) {
		super(name);
	}

	/**
	 * 返回是否允许此层中加入子层。
	 * <p>
	 * 默认为true。
	 * </p>
	 */
	public boolean isHasChild() {
		return hasChild;
	}

	/**
	 * 设置是否允许此层中加入子层。
	 * 
	 * @param hasChild
	 *            是否允许此层中加入子层。
	 * @see #isHasChild()
	 */
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	/**
	 * 返回是否自动展开此层下的所有子层。
	 * <p>
	 * 默认为false。
	 * </p>
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * 设置是否自动展开此层下的所有子层。
	 * 
	 * @see #isExpanded()
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * 返回表示上级关键字段的名称，参见 {@link #setMasterKeyFields(String)} 方法。
	 */
	public String getMasterKeyFields() {
		return masterKeyFields;
	}

	/**
	 * 返回表示当前层次查询参数名称，参见 {@link #setDetailKeyParameters(String)} 方法。
	 */
	public String getDetailKeyParameters() {
		return detailKeyParameters;
	}

	/**
	 * 设置表示上级关键字段的名称，多个名称之间以逗号分隔。
	 * <p>
	 * 这几个字段将同detailKeyParameters中声明对应的参数一起，用在从上级层次查询当前层次数据时作为查询条件使用。
	 * </p>
	 * <p>
	 * 这里的字段指的是当前树形控件<strong>上一层次</strong>上的数据字段（属性）。
	 * </p>
	 */
	public void setMasterKeyFields(String masterKeyFields) {
		this.masterKeyFields = masterKeyFields;
		// Entries pair by index with detailKeyParameters; the parameter list needs at least as
		// many entries as this list.
		this._masterKeyFields = StringUtils.split(masterKeyFields, SEPERATOR);
	}

	/**
	 * 设置表示当前层次查询参数名称，多个名称之间以逗号分隔。
	 * <p>
	 * 这些查询参数是为了当前层次时使用的，一般而言是一个查询参数，其值取自上级层次中masterKeyFields所对应的字段。
	 * </p>
	 */
	public void setDetailKeyParameters(String detailKeyParameters) {
		this.detailKeyParameters = detailKeyParameters;
		this._detailKeyParameters = StringUtils.split(detailKeyParameters,
				SEPERATOR);
	}

	/**
	 * 返回表示masterKeyFields的数组形式。
	 * 
	 * @see #getMasterKeyFields()
	 */
	public String[] masterKeyFields() {
		return _masterKeyFields;
	}

	/**
	 * 返回表示detailKeyParameters的数组形式。
	 * 
	 * @see #getDetailKeyParameters()
	 */
	public String[] detailKeyParameters() {
		// Returns the internal array itself, so changes made by a caller are seen by later loads.
		return _detailKeyParameters;
	}
}
