/*
 * Describes one dataset in an update batch: its id, key and update field names, per-field data
 * types, a type, an object class name and its own parameter set. Field lists can be set as arrays
 * or as comma-separated strings.
 */
package com.brivavia.dorado.module.update;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.utils.variant.DataType;
import com.brivavia.dorado.utils.variant.VariantHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DatasetInfo {
	private String id;
	private String[] keyFieldsAsArray;
	private String[] updateFieldsAsArray;
	/**
	 * Maps a field name to its data type code, stored as an object through VariantHelper.
	 */
	private Map dataTypes = new HashMap();
	private String type;
	private String objectClazz;

	private ParameterSet _parameters = new ParameterSet();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String[] getKeyFieldsAsArray() {
		return keyFieldsAsArray;
	}

	public void setKeyFieldsAsArray(String[] keyFields) {
		this.keyFieldsAsArray = keyFields;
	}

	public void setKeyFields(String keyFields) {
		char SEPERATOR = ',';
		// StringUtils.split drops empty tokens, so "a,,b" gives {"a", "b"}, and a null string
		// gives a null array.
		keyFieldsAsArray = StringUtils.split(keyFields, SEPERATOR);
	}

	public String[] getUpdateFieldsAsArray() {
		return updateFieldsAsArray;
	}

	public void setUpdateFieldsAsArray(String[] updateFields) {
		this.updateFieldsAsArray = updateFields;
	}

	public void setUpdateFields(String updateFields) {
		char SEPERATOR = ',';
		// Same splitting rules as setKeyFields.
		updateFieldsAsArray = StringUtils.split(updateFields, SEPERATOR);
	}

	public String getType() {
		return type;
	}

	public String getObjectClazz() {
		return objectClazz;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setObjectClazz(String objectClazz) {
		this.objectClazz = objectClazz;
	}

	public int getDataType(String fieldName) {
		return VariantHelper.parseInt(dataTypes.get(fieldName));
	}

	public void setDataType(String fieldName, int dataType) {
		dataTypes.put(fieldName, VariantHelper.toObject(dataType));
	}

	/**
	 * The type name is turned into its numeric code with DataType.nameToType before being stored.
	 */
	public void setDataType(String fieldName, String dataType) {
		setDataType(fieldName, DataType.nameToType(dataType));
	}

	public ParameterSet parameters() {
		return _parameters;
	}

}
