package com.brivavia.dorado.stk.common.lang.utils;

/**
 * 类工具，沿用commons-lang的实现。
 */
public class ClassUtils extends org.apache.commons.lang.ClassUtils {
}
