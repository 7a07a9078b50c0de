/*
 * A lookup field that also carries view settings for display, editing and input checks. The
 * validator list it owns is what ViewRecord.validate reads and runs for this field.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.data.LookupField;
import com.brivavia.dorado.view.data.validate.Validator;

import java.util.ArrayList;
import java.util.List;

public class ViewLookupField extends LookupField implements ViewField {
	private boolean readOnly;
	private boolean valueProtected;
	private String format;
	private boolean visible;
	private String editorType;
	private String toolTip;
	private String dropDown;
	private boolean supportsSum;
	private String tag;
	/**
	 * Raw list of Validator objects, checked in the order they were added.
	 */
	private List _validators;

	/**
	 * The label is cleared and visible starts true; every other flag starts false and every string
	 * starts null.
	 */
	public ViewLookupField(String name) {
		super(name);
		setLabel(null);
		visible = true;
		_validators = new ArrayList();
	}

	public void addValidator(Validator validator) {
		_validators.add(validator);
	}

	public void removeValidator(Validator validator) {
		_validators.remove(validator);
	}

	/**
	 * Returns the live list rather than a copy, so adding to or removing from it changes which
	 * validators ViewRecord.validate runs.
	 */
	public List getValidators() {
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
