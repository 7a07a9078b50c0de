/*
 * Joined table entry with a join type, which defaults to inner join, plus left and right column
 * lists.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;

@XmlNode
public class Join extends AbstractFromTable {

	private String operator = "inner join";
	/**
	 * Both lists start as empty arrays, not null, so they can be iterated without a null check
	 * until a setter stores null.
	 */
	private String[] leftColumns = new String[0];
	private String[] rightColumns = new String[0];

	private static final String OPERATOR_DEFAULT = "inner join";
	private static final String OPERATOR_Enum = "left join,right join,inner join,full join";

	@ClientProperty(escapeValue = OPERATOR_DEFAULT)
	@IdeProperty(enumValues = OPERATOR_Enum)
	public String getOperator() {
		return operator;
	}

	public void setOperator(String joinOperator) {
		this.operator = joinOperator;
	}

	public String[] getLeftColumns() {
		return leftColumns;
	}

	/**
	 * Stores the caller's array itself, so later changes to it, or to the array the getter
	 * returns, show up in this join.
	 */
	public void setLeftColumns(String[] leftColumns) {
		this.leftColumns = leftColumns;
	}

	public String[] getRightColumns() {
		return rightColumns;
	}

	public void setRightColumns(String[] rightColumns) {
		this.rightColumns = rightColumns;
	}

}
