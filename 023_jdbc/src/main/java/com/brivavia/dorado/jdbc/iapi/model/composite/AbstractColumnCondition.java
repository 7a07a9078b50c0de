/*
 * Base for conditions that target one table column, holding the table and column names, a JDBC
 * type and an escape operator as plain mutable properties. Subclasses add their own operator and
 * value fields. The getters carry annotations that give IDE hints, an XML parser for the JDBC
 * type, and client-side defaults.
 */
package com.brivavia.dorado.jdbc.iapi.model.composite;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlProperty;
import com.brivavia.dorado.jdbc.iapi.IJdbcType;

public abstract class AbstractColumnCondition extends AbstractCondition {
    private String table;
    private String column;
    private IJdbcType jdbcType;
    /**
     * Starts at the same default that the getter's escapeValue names, so a condition whose setter
     * is never called reports that value.
     */
    private String escapeOperator = EscapeOperator_Default;
    private static final String EscapeOperator_Default = "ignored";
    /**
     * Comma-joined choice list for the IDE. It always begins with the default, so the list reads
     * ignored,isnull,falseCondition.
     */
    private static final String EscapeOperator_Enum = EscapeOperator_Default + "," + "isnull" + "," + "falseCondition";

    public AbstractColumnCondition() {
    }

    public AbstractColumnCondition(String name) {
        super(name);
    }

    @IdeProperty(highlight = 1)
    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    @IdeProperty(highlight = 1)
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    @XmlProperty(parser = "spring:dorado.jdbc.jdbcTypeParser")
    public IJdbcType getJdbcType() {
        return jdbcType;
    }

    public void setJdbcType(IJdbcType jdbcType) {
        this.jdbcType = jdbcType;
    }

    @IdeProperty(enumValues = EscapeOperator_Enum)
    @ClientProperty(escapeValue = EscapeOperator_Default)
    public String getEscapeOperator() {
        return escapeOperator;
    }

    public void setEscapeOperator(String escapeOperator) {
        this.escapeOperator = escapeOperator;
    }
}
