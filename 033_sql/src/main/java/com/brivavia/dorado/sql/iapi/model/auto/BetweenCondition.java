/*
 * Range condition on one column, with a lower and an upper bound, each paired with its own
 * comparison operator.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlProperty;

@XmlNode(label = "Between")
public class BetweenCondition extends AbstractColumnCondition {
	/**
	 * Bounds are untyped Objects, so any value fits, and null is not rejected here.
	 */
	private Object minValue;
	private Object maxValue;
	private String minOperator = ">=";
	/**
	 * The only variants start with the same operators as the plain ones, but their choice lists
	 * also offer ignored.
	 */
	private String onlyMinOperator = ">=";
	private String maxOperator = "<=";
	private String onlyMaxOperator = "<=";

	/**
	 * Comma-separated choice lists for the IDE: the plain list allows >= or >, and the Only list
	 * adds ignored.
	 */
	private static final String MinOperator_Enum = ">=,>";
	private static final String MinOperatorOnly_Enum = ">=,>,ignored";
	/**
	 * Equals the initial value of both min fields and serves as their client escapeValue; if a
	 * field default changes without this constant, the two differ.
	 */
	private static final String MinOperator_Default = ">=";

	private static final String MaxOperator_Enum = "<=,<";
	private static final String MaxOperatorOnly_Enum = "<=,<,ignored";
	/**
	 * Plays the same role for both max fields, with <= as the value.
	 */
	private static final String MaxOperator_Default = "<=";

	@XmlProperty
	public Object getMinValue() {
		return minValue;
	}

	public void setMinValue(Object minValue) {
		this.minValue = minValue;
	}

	@XmlProperty
	public Object getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Object maxValue) {
		this.maxValue = maxValue;
	}

	@IdeProperty(enumValues = MinOperator_Enum)
	@ClientProperty(escapeValue = MinOperator_Default)
	public String getMinOperator() {
		return minOperator;
	}

	public void setMinOperator(String minOperator) {
		this.minOperator = minOperator;
	}

	@IdeProperty(enumValues = MinOperatorOnly_Enum)
	@ClientProperty(escapeValue = MinOperator_Default)
	public String getOnlyMinOperator() {
		return onlyMinOperator;
	}

	public void setOnlyMinOperator(String onlyMinOperator) {
		this.onlyMinOperator = onlyMinOperator;
	}

	@IdeProperty(enumValues = MaxOperator_Enum)
	@ClientProperty(escapeValue = MaxOperator_Default)
	public String getMaxOperator() {
		return maxOperator;
	}

	public void setMaxOperator(String maxOperator) {
		this.maxOperator = maxOperator;
	}

	@IdeProperty(enumValues = MaxOperatorOnly_Enum)
	@ClientProperty(escapeValue = MaxOperator_Default)
	public String getOnlyMaxOperator() {
		return onlyMaxOperator;
	}

	public void setOnlyMaxOperator(String onlyMaxOperator) {
		this.onlyMaxOperator = onlyMaxOperator;
	}

}
