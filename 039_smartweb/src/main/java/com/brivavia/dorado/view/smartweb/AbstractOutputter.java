package com.brivavia.dorado.view.smartweb;

/**
 * Outputter 的扩充基类。
 */
public abstract class AbstractOutputter implements Outputter {

}
