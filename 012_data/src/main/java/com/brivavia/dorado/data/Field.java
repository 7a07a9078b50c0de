package com.brivavia.dorado.data;

import com.brivavia.dorado.utils.MetaData;

import java.io.Serializable;

/**
 * 字段。描述记录中一个值的名称、标签、数据类型以及它在DO中对应的属性路径。
 * 
 * @see AbstractField
 */
public interface Field extends Serializable {
	public String getName();

	public void setName(String name);

	public String getLabel();

	public void setLabel(String label);

	public int getDataType();

	public void setDataType(int dataType);

	/**
	 * Takes a data type name, such as "int" or "string".
	 */
	public void setDataType(String typeName);

	public boolean isNullable();

	public void setNullable(boolean nullable);

	public Object getDefaultValue();

	public void setDefaultValue(Object defaultValue);

	/**
	 * The property path in the DO, such as "dept.name".
	 */
	public String getProperty();

	public void setProperty(String property);

	/**
	 * The property path split into its segments.
	 */
	public String[] getParsedProperty();

	/**
	 * The field's own name/value properties, set from its Properties node.
	 */
	public MetaData properties();
}
