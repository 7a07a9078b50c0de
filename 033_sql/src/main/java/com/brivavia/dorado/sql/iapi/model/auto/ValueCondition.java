/*
 * Base for conditions that compare against a value. It carries an SQL type, read through the
 * parser named on its getter, and an escape operator.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlProperty;
import com.brivavia.dorado.sql.iapi.model.ISqlType;

public abstract class ValueCondition extends Condition {
	private ISqlType sqlType;
	/**
	 * Defaults to ignored, matching EscapeOperator_Default; the choice list, unlike the default,
	 * is protected so subclasses can reuse it.
	 */
	private String escapeOperator = "ignored";

	private static final String EscapeOperator_Default = "ignored";
	protected static final String EscapeOperator_Enum = "ignored,isnull,falseCondition";

	@XmlProperty(parser = "spring:dorado.sql.sqlTypeParser")
	public ISqlType getSqlType() {
		return sqlType;
	}

	public void setSqlType(ISqlType sqlType) {
		this.sqlType = sqlType;
	}

	@IdeProperty(highlight = 1, enumValues = EscapeOperator_Enum)
	@ClientProperty(escapeValue = EscapeOperator_Default)
	public String getEscapeOperator() {
		return escapeOperator;
	}

	public void setEscapeOperator(String escapeOperator) {
		this.escapeOperator = escapeOperator;
	}

}
