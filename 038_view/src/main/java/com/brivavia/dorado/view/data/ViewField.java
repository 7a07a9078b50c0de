/*
 * Contract for dataset fields that add display and editing settings (read-only, protection,
 * format, visibility, editor, tooltip, drop-down, sum support, tag) and a validator list to the
 * base field behaviour.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.view.Element;
import com.brivavia.dorado.view.data.validate.Validator;

import java.util.List;

/**
 * 视图字段（存在于视图数据集中）。
 * 
 * @see com.brivavia.dorado.view.data.ViewDataset
 */
public interface ViewField extends Field, Element {
	/**
	 * Validators are attached while a dataset's field XML is read, one for each Validator child
	 * node.
	 */
	public void addValidator(Validator validator);

	public void removeValidator(Validator validator);

	public List getValidators();

	public boolean isReadOnly();

	public void setReadOnly(boolean readOnly);

	public boolean isValueProtected();

	public void setValueProtected(boolean valueProtected);

	public String getFormat();

	public void setFormat(String format);

	public boolean isVisible();

	public void setVisible(boolean visible);

	public String getEditorType();

	public void setEditorType(String editorType);

	public String getToolTip();

	public void setToolTip(String toolTip);

	public String getDropDown();

	public void setDropDown(String dropDown);

	public void setSupportsSum(boolean supportsSum);

	public boolean isSupportsSum();

	public String getTag();

	public void setTag(String tag);
}
