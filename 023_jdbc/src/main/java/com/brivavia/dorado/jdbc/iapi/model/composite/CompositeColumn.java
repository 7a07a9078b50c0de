/*
 * Result column whose SQL text is an explicit expression when one is set. Otherwise it is built as
 * table.column from the table and column properties.
 */
package com.brivavia.dorado.jdbc.iapi.model.composite;

import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.jdbc.iapi.model.AbstractJdbcColumn;

/**
 * 合成SQL表达式字段的模型实现类。
 */
@XmlNode(nodeName = "Column", definitionType = "com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition")
public class CompositeColumn extends AbstractJdbcColumn {
    private String sql;
    private String table;
    private String column;

    public CompositeColumn() {
    }

    public CompositeColumn(String name) {
        super(name);
    }

    /**
     * 返回字段的SQL表达式代码
     *
     * @return 字段的SQL表达式
     */
    public String getSql() {
        // A null or empty sql falls back to the derived form. For example, table orders and column
        // id give orders.id. If either part is unset, string concatenation inserts null, as in
        // null.id.
        if (sql != null && sql.length() != 0)
            return sql;
        else
            return getBaseSQL();
    }

    /**
     * 设置字段的SQL表达式代码
     *
     * @param columnSql 字段的SQL表达式代码
     */
    public void setSql(String columnSql) {
        sql = columnSql;
    }

    /**
     * Protected, so subclasses may change the fallback. getSql calls it on every read, so later
     * changes to table or column show up at once.
     */
    protected String getBaseSQL() {
        return this.table + "." + column;
    }

    /**
     * 返回字段所属表格的名字。
     *
     * @return 所属表格的名字
     */
    @IdeProperty(highlight = 1)
    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    /**
     * 返回字段的名字。
     *
     * @return 字段名称
     */
    @IdeProperty(highlight = 1)
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }
}
