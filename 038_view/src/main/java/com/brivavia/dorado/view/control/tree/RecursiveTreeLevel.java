/*
 * Describes a tree level whose records nest inside one dataset. Comma-separated field and
 * parameter names are kept both as the given text and as arrays. DataTree reads the arrays: the
 * master/detail pair links the first layer to the parent level's record, the recursive pair links
 * each deeper layer to the record above it, and expandLevel sets how many layers are loaded at
 * once.
 */
package com.brivavia.dorado.view.control.tree;

import org.apache.commons.lang.StringUtils;

/**
 * 树形控件递归实现的数据绑定层次。
 */
public class RecursiveTreeLevel extends BindingTreeLevel {
	/**
	 * Only the comma splits names; spaces stay part of a name.
	 */
	private static final String SEPERATOR = ",";

	private String masterKeyFields;
	private String detailKeyParameters;
	private String recursiveKeyFields;
	private String recursiveKeyParameters;
	private int expandLevel;

	/**
	 * Each array is null until its setter is called, and every setter refreshes the string and its
	 * array together.
	 */
	private String[] _masterKeyFields;
	private String[] _detailKeyParameters;
	private String[] _recursiveKeyFields;
	private String[] _recursiveKeyParameters;

	public RecursiveTreeLevel(String name) {
		super(name);
	}

	/**
	 * 返回表示上级关键字段的名称，参见 {@link #setMasterKeyFields(String)} 方法。
	 */
	public String getMasterKeyFields() {
		return masterKeyFields;
	}

	/**
	 * 返回表示当前层次查询参数名称，参见{@link #setDetailKeyParameters(String)} 方法。
	 */
	public String getDetailKeyParameters() {
		return detailKeyParameters;
	}

	/**
	 * 返回表示当前层次上递归关键字段的名称，参见 {@link #setRecursiveKeyFields(String)} 方法。
	 */
	public String getRecursiveKeyFields() {
		return recursiveKeyFields;
	}

	/**
	 * 返回表示下级数据查询参数的名称，参见 {@link #setRecursiveKeyParameters(String)}方法。
	 */
	public String getRecursiveKeyParameters() {
		return recursiveKeyParameters;
	}

	/**
	 * 设置表示上级关键字段的名称，多个名称之间以逗号分隔。
	 * <p>
	 * 这几个字段将同detailKeyParameters中声明对应的参数一起，用在从上级层次查询当前递归层次的第一层数据时作为查询条件使用。
	 * </p>
	 * <p>
	 * 这里的字段指的是当前树形控件<strong>上一层次</strong>上的数据字段（属性）。
	 * </p>
	 */
	public void setMasterKeyFields(String masterKeyFields) {
		this.masterKeyFields = masterKeyFields;
		// StringUtils.split treats adjacent separators as one and returns null for null input:
		// "id,,code" gives ["id", "code"], while "id, code" gives ["id", " code"] with the space
		// kept.
		this._masterKeyFields = StringUtils.split(masterKeyFields, SEPERATOR);
	}

	/**
	 * 设置表示当前层次查询参数名称，多个名称之间以逗号分隔。
	 * <p>
	 * 这些查询参数是为了当前层次时使用的，一般而言是一个查询参数。详细说明请参考{@link #setMasterKeyFields(String)}
	 * 方法。
	 * </p>
	 */
	public void setDetailKeyParameters(String detailKeyParameters) {
		this.detailKeyParameters = detailKeyParameters;
		this._detailKeyParameters = StringUtils.split(detailKeyParameters,
				SEPERATOR);
	}

	/**
	 * 表示当前层次上递归关键字段的名称，多个名称之间以逗号分隔。
	 * <p>
	 * 这些字段是为了下级数据查询时使用的，一般而言是当前层次上的结构决定字段。
	 * </p>
	 */
	public void setRecursiveKeyFields(String recursiveKeyFields) {
		this.recursiveKeyFields = recursiveKeyFields;
		_recursiveKeyFields = StringUtils.split(recursiveKeyFields,
				SEPERATOR);
	}

	/**
	 * 设置表示下级数据查询参数的名称，多个名称之间以逗号分隔。
	 * <p>
	 * 这些查询参数是为了下级数据查询时使用的，一般而言是一个查询参数。
	 * </p>
	 */
	public void setRecursiveKeyParameters(String recursiveKeyParameters) {
		this.recursiveKeyParameters = recursiveKeyParameters;
		_recursiveKeyParameters = StringUtils.split(recursiveKeyParameters,
				SEPERATOR);
	}

	/**
	 * 返回表示detailKeyParameters的数组形式。
	 * 
	 * @see #getDetailKeyParameters()
	 */
	public String[] detailKeyParameters() {
		// The stored array itself is returned. DataTree pairs it by index with masterKeyFields(),
		// so it needs at least as many entries.
		return _detailKeyParameters;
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
	 * 返回表示recursiveKeyFields的数组形式。
	 * 
	 * @see #getRecursiveKeyFields()
	 */
	public String[] recursiveKeyFields() {
		return _recursiveKeyFields;
	}

	/**
	 * 返回表示recursiveKeyParameters的数组形式。
	 * 
	 * @see #getRecursiveKeyParameters()
	 */
	public String[] recursiveKeyParameters() {
		return _recursiveKeyParameters;
	}

	/**
	 * 返回自动展开该树形控件递归层次的层数。
	 */
	public int getExpandLevel() {
		return expandLevel;
	}

	/**
	 * 设置自动展开该树形控件递归层次的层数。
	 * <p>
	 * 这将直接决定初始展现树形控件时所需要加载的递归层次的层数。
	 * </p>
	 * <p>
	 * 默认为0级。
	 * </p>
	 * 
	 * @param expandLevel
	 *            要设置的层数。
	 */
	public void setExpandLevel(int expandLevel) {
		// With the default of 0, DataTree loads only the first layer of records under the parent
		// node and does not recurse.
		this.expandLevel = expandLevel;
	}
}
