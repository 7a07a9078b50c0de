/*
 * Group-by entry that yields an explicit SQL fragment. When that fragment is null or empty, it
 * yields the qualified name table.column instead.
 */
package com.brivavia.dorado.jdbc.iapi.model.composite;

import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.jdbc.iapi.model.AbstractComponent;

/**
 * SQL语句的GroupBy语句片段模型的实现类。
 */
@XmlNode(definitionType = "com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition")
public class GroupBy extends AbstractComponent {
    private String sql;
    private String table;
    private String column;

    public GroupBy() {
    }

    public GroupBy(String name) {
        super(name);
    }

    /**
     * 返回GroupBy的SQL语句代码
     *
     * @return GroupBy的SQL语句代码
     */
    public String getSql() {
        // An empty string counts as unset, so setSql("") brings back the derived form. For table t
        // and column c, the result is t.c.
        if (sql != null && sql.length() != 0)
            return sql;
        else
            return getBaseSQL();
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Recomputed on each call with no null check, so an unset table gives null.c.
     */
    protected String getBaseSQL() {
        return table + "." + column;
    }

    /**
     * 返回作为GroupBy之用的字段所属的表。
     *
     * @return 表名
     */
    @IdeProperty(highlight = 1)
    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    /**
     * 返回作为GroupBy之用的字段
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
