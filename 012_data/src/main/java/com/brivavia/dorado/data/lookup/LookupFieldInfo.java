/*
 * Validates and stores how one lookup field maps onto its lookup dataset. The constructor works
 * out which lookup column to copy, then parse splits the key-field strings into position-matched
 * name arrays and checks that every name exists. Any bad setting throws. LookupProcessor later
 * reads these arrays to find a record by key and copy one value from it.
 */
package com.brivavia.dorado.data.lookup;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.FieldNotExistException;
import com.brivavia.dorado.data.FieldSet;
import com.brivavia.dorado.data.LookupField;
import com.brivavia.dorado.utils.InvalidPropertyValueException;
import com.brivavia.dorado.utils.StringHelper;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 关联字段信息。
 */
public class LookupFieldInfo {
	private LookupField field;
	private String[] keyFields;
	private String[] lookupKeyFields;
	private String lookupField;
	
	/**
	 * 构造函数。
	 * @param fieldset 参与计算的字段所属的FieldSet
	 * @param field 要计算关联数据的Field。
	 */
	public LookupFieldInfo(FieldSet fieldset, LookupField field) {
		this.field = field;
		lookupField = field.getLookupField();
		// When no lookup field is configured, the value is read from the lookup dataset column
		// that has the same name as this field.
		if (!StringHelper.isNotEmpty(lookupField)) {
			lookupField = field.getName();
		}
		parse(fieldset, field);
	}
	
	private static String[] EMPTY_STRING_ARRAY = new String[0];
	private void parse(FieldSet fm, LookupField field) {
		String[] localfldList = EMPTY_STRING_ARRAY;
		String[] lookupfldList = EMPTY_STRING_ARRAY;
		Dataset dataset = field.getLookupDataset();
		
		String fields = field.getKeyFields();
		if (!StringHelper.isNotEmpty(fields)) {
			throw new InvalidPropertyValueException(
					"LookupField.keyFields", fields);
		}
		String lookupFields = field.getLookupKeyFields();
		if (!StringHelper.isNotEmpty(lookupFields)) {
			throw new InvalidPropertyValueException(
					"LookupField.lookupKeyFields", lookupFields);
		}
		
		
		// Both lists start empty so that addAll can append each chunk. Each comma-separated piece
		// is also split on whitespace, so keyFields "a b, c" yields [a, b, c].
		String[] pairs = StringUtils.split(fields, ",");
		for (int i = 0; i < pairs.length; i++) {
			localfldList = (String[]) ArrayUtils.addAll(localfldList,
					StringUtils.split(StringUtils.trim(pairs[i])));
		}
		String[] lookupPairs = StringUtils.split(lookupFields, ",");
		for (int i = 0; i < lookupPairs.length; i++) {
			lookupfldList = (String[]) ArrayUtils.addAll(lookupfldList,
					StringUtils.split(StringUtils.trim(lookupPairs[i])));
		}

		// Local and lookup keys pair up by position, so their counts must match: keyFields "a,b"
		// with lookupKeyFields "x" is rejected.
		if (localfldList.length != lookupfldList.length) {
			throw new InvalidPropertyValueException(
					"LookupField.lookupKeyFields", lookupFields);
		}

		// Each local key must exist in the given field set, and its partner at the same position
		// must exist in the lookup dataset.
		for (int i = 0; i < localfldList.length; i++) {
			String name = localfldList[i];
			if (fm.getField(name) == null) {
				throw new FieldNotExistException(name);
			}
			name = lookupfldList[i];
			if (dataset.getField(name) == null) {
				throw new FieldNotExistException(name);
			}
		}
		
		// The arrays are stored only after every check has passed.
		keyFields = localfldList;
		lookupKeyFields = lookupfldList;
	}

	/**
	 * 返回要计算关联数据的Field。
	 */
	public LookupField getField() {
		return field;
	}

	/**
	 * 返回本数据集中参与关联的字段列表。
	 */
	public String[] getKeyFields() {
		return keyFields;
	}

	/**
	 * 返回关联数据集中参与关联的字段列表。
	 */
	public String[] getLookupKeyFields() {
		return lookupKeyFields;
	}

	/**
	 * 返回要关联到的关联字段名称。
	 */
	public String getLookupField() {
		return lookupField;
	}
}
