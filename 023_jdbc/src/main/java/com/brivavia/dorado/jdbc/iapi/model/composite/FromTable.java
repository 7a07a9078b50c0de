/*
 * Named table entry in a statement model whose only property of its own is the name of another
 * table that it refers to.
 */
package com.brivavia.dorado.jdbc.iapi.model.composite;

import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.jdbc.iapi.model.AbstractComponent;

/**
 * 数据表的模型实现类，模型中每个Table对象对应数据库中一个实际的数据表。
 */
@XmlNode(definitionType = "com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition")
public class FromTable extends AbstractComponent {
    private String referenceTable;

    /**
     * 返回引用另外一张表。
     *
     * @return 引用的表名
     */
    public String getReferenceTable() {
        return referenceTable;
    }

    public void setReferenceTable(String referenceTable) {
        this.referenceTable = referenceTable;
    }
}
