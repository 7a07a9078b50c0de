/*
 * Single-column condition that compares the column against one value using an operator from a
 * fixed list, with equality as the default. It inherits the table, column, type and escape
 * settings and adds only the operator and value fields.
 */
package com.brivavia.dorado.jdbc.iapi.model.composite;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlProperty;

/**
 * 基本查询条件的模型实现类。<br>
 * 提供的操作为=,&lt;&gt;,&gt;,&lt;,&gt;=,&lt;=,In,Like,Like%,%Like,%Like%,isnull
 */
@XmlNode(nodeName = "Base", definitionType = "com.brivavia.dorado.jdbc.internal.BaseConditionDefinition")
public class BaseCondition extends AbstractColumnCondition {
    private String operator = Operator_Default;
    /**
     * Untyped. Nothing here checks the value against the chosen operator or the JDBC type.
     */
    private Object value;

    private static final String Operator_Default = "=";
    /**
     * Comma-joined list for the IDE that repeats the class comment's choices in lowercase and in
     * the same order, starting with the default =.
     */
    private static final String Operator_Enum = Operator_Default + ","
            + "<>" + "," + ">" + "," + "<" + "," + ">=" + ","
            + "<=" + "," + "in" + "," + "like" + "," + "like%"
            + "," + "%like" + "," + "%like%" + "," + "isnull";

    public BaseCondition() {
    }

    public BaseCondition(String name) {
        super(name);
    }

    /**
     * 返回过滤运算符。<br>
     * 可以是=,&lt;&gt;,&lt;,&lt;=,&gt;,&gt;=,in,Like,Like%,%Like,%Like%,isnull
     *
     * @return 过滤运算符
     */
    @IdeProperty(highlight = 1, enumValues = Operator_Enum)
    @ClientProperty(escapeValue = Operator_Default)
    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * 返回过滤值。
     *
     * @return 过滤值
     */
    @XmlProperty
    @IdeProperty(highlight = 1)
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
