/*
 * Describes one comparison condition: a column given by table and origin field, an operator, and a
 * data type. The value, level, enabled flag and escape settings come from CommonMatchRule. The
 * constants spell out operators such as "=" or "like", but setOperator stores any string without
 * checking it against them.
 */
package com.brivavia.dorado.data.db;

import com.brivavia.dorado.utils.variant.DataType;

public class BaseMatchRule extends CommonMatchRule {
	public final static String EQUALS = "=";
	public final static String NOTEQUALS = "<>";
	public final static String GREATER = ">";
	public final static String LESS = "<";
	public final static String GREATEREQUAL = ">=";
	public final static String LESSEQUAL = "<=";
	public final static String LIKE = "like";
	public final static String IN = "in";

	private String table;
	private String originField;
	private String operator;
	/**
	 * A numeric type code that stays 0 until one of the two setDataType overloads runs.
	 */
	private int dataType;
	/**
	 * Starts true, and only setUseSqlParameter changes it.
	 */
	private boolean useSqlParameter = true;
	/**
	 * True when the value holds a SQL function call; the dialect then writes it into the SQL as it
	 * is.
	 */
	private boolean hasFunction;

	public BaseMatchRule() {
	}

	/**
	 * The value goes through the inherited setValue, so it is stored in CommonMatchRule's field.
	 * Table, dataType and hasFunction keep their defaults of null, 0 and false.
	 */
	public BaseMatchRule(String originField, String operator, String value) {
		this.originField = originField;
		this.operator = operator;
		setValue(value);
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getOriginField() {
		return originField;
	}

	public void setOriginField(String originField) {
		this.originField = originField;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * Turns a type name into its numeric code through DataType.nameToType. Both overloads write
	 * the same field, so whichever call runs last wins.
	 */
	public void setDataType(String dataType) {
		this.dataType = DataType.nameToType(dataType);
	}

	public boolean isUseSqlParameter() {
		return useSqlParameter;
	}

	public void setUseSqlParameter(boolean useSqlParameter) {
		this.useSqlParameter = useSqlParameter;
	}

	public boolean isHasFunction() {
		return hasFunction;
	}

	public void setHasFunction(boolean hasFunction) {
		this.hasFunction = hasFunction;
	}

}
