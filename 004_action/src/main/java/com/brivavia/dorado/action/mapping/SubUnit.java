package com.brivavia.dorado.action.mapping;

/**
 * 一个Mapping的子配置单元。
 * <p/>
 */

public class SubUnit extends Unit {
    /**
     * 构造函数。
     * <p/>
     * @param name 配置单元名称。
     */
    public SubUnit(String name) {
        super(name);
    }
}
