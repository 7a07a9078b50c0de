/*
 * Carries one dataset's update description: its id, type, key and update field names, a data type
 * per property, and a ParameterSet. The array getters return the stored arrays themselves.
 */
package com.brivavia.dorado.module.update;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.utils.variant.DataType;
import com.brivavia.dorado.utils.variant.VariantHelper;

import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DatasetInfo {
	private String id;
	private String[] keyFields;
	private String[] updateFields;
	private Map dataTypes = new Hashtable();
	private String type;
	private ParameterSet parameters = new ParameterSet();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String[] getKeyFieldsAsArray() {
		return keyFields;
	}

	public void setKeyFieldsAsArray(String[] keyFields) {
		this.keyFields = keyFields;
	}

	public void setKeyFields(String keyFields) {
		// StringUtils.split skips empty tokens, so "a,,b" gives [a, b], and null input gives null.
		this.keyFields = StringUtils.split(keyFields, ',');
	}

	public String[] getUpdateFieldsAsArray() {
		return updateFields;
	}

	public void setUpdateFieldsAsArray(String[] updateFields) {
		this.updateFields = updateFields;
	}

	public void setUpdateFields(String updateFields) {
		this.updateFields = StringUtils.split(updateFields, ',');
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getDataType(String property) {
		return VariantHelper.parseInt(dataTypes.get(property));
	}

	public void setDataType(String property, int dataType) {
		// Hashtable rejects null keys and values, so a null property name throws
		// NullPointerException.
		dataTypes.put(property, VariantHelper.toObject(dataType));
	}

	public void setDataType(String property, String dataTypeStr) {
		// The type name is converted through DataType.nameToType and stored as its numeric type.
		setDataType(property, DataType.nameToType(dataTypeStr));
	}

	/**
	 * Returns the same instance on every call, so callers fill in parameters in place.
	 */
	public ParameterSet parameters() {
		return parameters;
	}
}
