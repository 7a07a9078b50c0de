/*
 * Range condition on one column, bounded below by minValue and above by maxValue. Each bound has
 * two operator fields. minOperator and maxOperator offer only the strict or inclusive form, while
 * onlyMinOperator and onlyMaxOperator offer those plus ignored. Nothing in this class decides
 * which pair applies. All four operators start inclusive, at >= and <=.
 */
package com.brivavia.dorado.jdbc.iapi.model.composite;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlProperty;

/**
 * Between查询条件模型的实现类。
 */
@XmlNode(nodeName = "Between", definitionType = "com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition")
public class BetweenCondition extends AbstractColumnCondition {
    private Object minValue;
    private Object maxValue;
    /**
     * Both lower-bound fields share one default, so a fresh condition reads minValue <= column <=
     * maxValue.
     */
    private String minOperator = MinOperator_Default;
    private String onlyMinOperator = MinOperator_Default;
    private String maxOperator = MaxOperator_Default;
    private String onlyMaxOperator = MaxOperator_Default;

    private static final String MinOperator_Enum = ">=" + ","
            + ">";
    /**
     * This is MinOperator_Enum with ignored appended, giving >=,>,ignored. MaxOperator_Enum_Only
     * likewise gives <=,<,ignored.
     */
    private static final String MinOperator_Enum_Only = MinOperator_Enum
            + "," + "ignored";
    /**
     * The defaults are the inclusive forms, and each is also the first entry of its enum list.
     */
    private static final String MinOperator_Default = ">=";
    private static final String MaxOperator_Enum = "<=" + ","
            + "<";
    private static final String MaxOperator_Enum_Only = MaxOperator_Enum
            + "," + "ignored";
    private static final String MaxOperator_Default = "<=";

    public BetweenCondition() {
    }

    public BetweenCondition(String name) {
        super(name);
    }

    /**
     * 返回最小值。
     *
     * @return 最小值。
     */
    @IdeProperty(highlight = 1)
    @XmlProperty
    public Object getMinValue() {
        return minValue;
    }

    /**
     * No check keeps minValue at or below maxValue, and either bound may be left null.
     */
    public void setMinValue(Object minValue) {
        this.minValue = minValue;
    }

    /**
     * 返回最大值。
     *
     * @return 最大值。
     */
    @IdeProperty(highlight = 1)
    @XmlProperty
    public Object getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Object maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * 返回最小值的比较运算符。<br>
     * 可以是&gt;=,&gt;例如当值是&gt;=时就表示 minValue<=value的含义。
     *
     * @return 比较运算符
     */
    @IdeProperty(enumValues = MinOperator_Enum)
    @ClientProperty(escapeValue = MinOperator_Default)
    public String getMinOperator() {
        return minOperator;
    }

    public void setMinOperator(String minOperator) {
        this.minOperator = minOperator;
    }

    /**
     * 返回最大值的比较运算符。<br>
     * 可以是&lt;=,&lt;例如当值是&lt;=时就表示 value<=maxValue的含义。
     *
     * @return 比较运算符
     */
    @IdeProperty(enumValues = MaxOperator_Enum)
    @ClientProperty(escapeValue = MaxOperator_Default)
    public String getMaxOperator() {
        return maxOperator;
    }

    public void setMaxOperator(String maxOperator) {
        this.maxOperator = maxOperator;
    }

    /**
     * Offers ignored besides the two comparisons, but its escapeValue is still the inclusive
     * default >=.
     */
    @IdeProperty(enumValues = MinOperator_Enum_Only)
    @ClientProperty(escapeValue = MinOperator_Default)
    public String getOnlyMinOperator() {
        return onlyMinOperator;
    }

    public void setOnlyMinOperator(String onlyMinOperator) {
        this.onlyMinOperator = onlyMinOperator;
    }

    @IdeProperty(enumValues = MaxOperator_Enum_Only)
    @ClientProperty(escapeValue = MaxOperator_Default)
    public String getOnlyMaxOperator() {
        return onlyMaxOperator;
    }

    public void setOnlyMaxOperator(String onlyMaxOperator) {
        this.onlyMaxOperator = onlyMaxOperator;
    }
}
