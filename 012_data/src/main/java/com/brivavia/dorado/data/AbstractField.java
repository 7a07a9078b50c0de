/*
 * Holds the shared description of a data field: name, label, type code, nullability, default value
 * and a property path that is split on dots into segments whenever it is set. The constructor uses
 * the name as both label and property, and the metadata object is created only on first access.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.DataType;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractField implements Field {
	private String name;
	private String label;
	private int dataType;
	private boolean nullable;
	private Object defaultValue;

	private String property;
	private String[] parsedProperty;

	private MetaData properties;

	public AbstractField(String name) {
		this.name = name;
		this.label = name;
		// Must run after name is assigned, because an empty property falls back to getName().
		setProperty(name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getDataType() {
		return this.dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setDataType(String typeName) {
		// Converts a type name to its int code through DataType.
		this.dataType = DataType.nameToType(typeName);
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
		// Segments are computed only here, so a later setName does not update the fallback
		// segment.
		if (StringHelper.isEmpty(property)) {
			parsedProperty = new String[] { getName() };
		} else {
			// For example "order.customer.name" yields three segments, and commons-lang split
			// treats consecutive dots as one separator.
			parsedProperty = StringUtils.split(property, '.');
		}
	}

	public String[] getParsedProperty() {
		return parsedProperty;
	}

	public MetaData properties() {
		if (properties == null) {
			properties = new MetaData();
		}
		return properties;
	}
}
