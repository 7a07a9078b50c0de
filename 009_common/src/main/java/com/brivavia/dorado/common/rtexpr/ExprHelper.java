/*
 * Static entry points that compile text into a CompiledText and translate it against a
 * DoradoContext or a JexlContext. The String overloads return the text unchanged when compile
 * returns null, that is when it is empty, holds no expression or escaped dollar sign, or fails to
 * compile; otherwise they return the translated string.
 */
package com.brivavia.dorado.common.rtexpr;

import com.brivavia.dorado.common.DoradoContext;

import org.apache.commons.jexl.JexlContext;

/**
 * 表达式帮助类。
 * 
 */
public final class ExprHelper {
	private ExprHelper() {
	}

	/**
	 * 编译一段文本。
	 * 
	 * @param text
	 *            原文本
	 * @return 编译后的结果
	 */
	public static final CompiledText compile(String text) {
		return CompiledText.compile(text);
	}

	/**
	 * 处理编译结果，并将编译结果合并成一个文本。
	 */
	public static final Object translate(CompiledText cp, DoradoContext context) {
		// A null CompiledText here throws NullPointerException.
		return cp.translate(context);
	}

	/**
	 * 处理编译结果，并将编译结果合并成一个文本。
	 */
	public static final Object translate(String text, DoradoContext context) {
		CompiledText cp;
		if ((cp = compile(text)) != null) {
			return translate(cp, context);
		} else {
			return text;
		}
	}

	/**
	 * 处理编译结果，并将编译结果合并成一个文本。
	 */
	public static final Object translate(CompiledText cp, JexlContext jexlContext) {
		return cp.translate(jexlContext);
	}

	/**
	 * 处理编译结果，并将编译结果合并成一个文本。
	 */
	public static final Object translate(String text, JexlContext jexlContext) {
		CompiledText cp;
		if ((cp = compile(text)) != null) {
			return translate(cp, jexlContext);
		} else {
			return text;
		}
	}
}
