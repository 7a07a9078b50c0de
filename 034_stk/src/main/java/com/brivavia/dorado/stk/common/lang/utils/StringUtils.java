package com.brivavia.dorado.stk.common.lang.utils;

/**
 * 字符串工具，沿用commons-lang的实现。
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
}
