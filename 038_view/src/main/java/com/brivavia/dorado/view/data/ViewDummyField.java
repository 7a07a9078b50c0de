/*
 * A dummy field that also carries view display settings and its own list of validators, kept in
 * the order they were added.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.data.DummyField;
import com.brivavia.dorado.view.data.validate.Validator;

import java.util.ArrayList;
import java.util.List;

public class ViewDummyField extends DummyField implements ViewField {
	private boolean readOnly;
	private boolean valueProtected;
	private String format;
	private boolean visible;
	private String editorType;
	private String toolTip;
	private String dropDown;
	private boolean supportsSum;
	private String tag;
	private List _validators;

	public ViewDummyField(String name) {
		super(name);

		// The label is cleared and visible starts true; every other flag and string starts false
		// or null.
		setLabel(null);
		visible = true;
		_validators = new ArrayList();
	}

	/**
	 * Duplicates are allowed; removeValidator drops the first equal entry.
	 */
	public void addValidator(Validator validator) {
		_validators.add(validator);
	}

	public void removeValidator(Validator validator) {
		_validators.remove(validator);
	}

	public List getValidators() {
		// The live list is returned, so changes by callers affect this field directly.
		return _validators;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isValueProtected() {
		return valueProtected;
	}

	public void setValueProtected(boolean valueProtected) {
		this.valueProtected = valueProtected;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getEditorType() {
		return editorType;
	}

	public void setEditorType(String editorType) {
		this.editorType = editorType;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public String getDropDown() {
		return dropDown;
	}

	public void setDropDown(String dropDown) {
		this.dropDown = dropDown;
	}

	public void setSupportsSum(boolean supportsSum) {
		this.supportsSum = supportsSum;
	}

	public boolean isSupportsSum() {
		return supportsSum;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
