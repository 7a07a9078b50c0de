/*
 * Supplies a dataset whose fields come from an object class, giving the base class the default
 * field and record factories. Loading creates fields only when createFields is true, ignores
 * loadData, and updates do nothing.
 */
package com.brivavia.dorado.data.custom;

import com.brivavia.dorado.data.AbstractDataset;
import com.brivavia.dorado.data.FieldFactory;
import com.brivavia.dorado.data.RecordFactory;
import com.brivavia.dorado.data.impl.DefaultFieldFactory;
import com.brivavia.dorado.data.impl.DefaultRecordFactory;

/**
 * Data - 实现一个可以生成带有多种字段类型的DataSet。
 * <p/>
 * 将Object类型的DataSet所对应的各个Property都创建并添加到Field列表中
 * 以达到将一个无字段信息的对象类型转变为一个有字段信息的对象类型的目的。
 */
public class CustomDataset extends AbstractDataset {

    /**
     * A new factory is built on every call, so no factory instance is shared between calls.
     */
    protected FieldFactory getFieldFactory() {
        return new DefaultFieldFactory();
    }

    protected RecordFactory getRecordFactory() {
        return new DefaultRecordFactory();
    }

    protected void doLoad(boolean createFields, boolean loadData) throws Exception {
        // 当要求创建字段的时候，才从自定义对象类（如JavaBean、Domain或POJO等）中读取字段信息
        if (createFields) {
            createFieldsFromObjectClazz();
        }
    }

    protected void doUpdate() throws Exception {
    }
}
