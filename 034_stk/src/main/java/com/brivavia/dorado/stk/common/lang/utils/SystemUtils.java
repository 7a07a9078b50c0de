package com.brivavia.dorado.stk.common.lang.utils;

/**
 * 系统属性工具，沿用commons-lang的实现。
 */
public class SystemUtils extends org.apache.commons.lang.SystemUtils {
}
