package com.brivavia.dorado.view.control;

/**
 * 可见元素接口。
 */
public interface Visible extends Placeable {
}
