package com.brivavia.dorado.view.taglib;

/**
 * 用于描述报表控件表格布局的标签。
 */
public abstract class TableTag extends DataControlTag {
}
