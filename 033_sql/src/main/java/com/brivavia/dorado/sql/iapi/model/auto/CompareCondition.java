/*
 * Single-column comparison with one operator from a comma-separated list and one untyped value; it
 * starts at equality.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlProperty;

@XmlNode(label = "Compare", definitionType = "com.brivavia.dorado.sql.intra.definition.CompareConditionDefinition")
public class CompareCondition extends AbstractColumnCondition {

	private String operator = "=";
	private Object value;

	private static final String Operator_Default = "=";
	/**
	 * Twelve choices: the six plain comparisons, in, four like variants marked with % on either
	 * side, and isnull.
	 */
	private static final String Operator_Enum = "=,<>,>,<,>=,<=,in,like,%like%,like%,%like,isnull";

	@IdeProperty(highlight = 1, enumValues = Operator_Enum)
	@ClientProperty(escapeValue = Operator_Default)
	public String getOperator() {
		return operator;
	}

	/**
	 * No check against the list; any string is stored.
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	@IdeProperty(highlight = 1)
	@XmlProperty
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
