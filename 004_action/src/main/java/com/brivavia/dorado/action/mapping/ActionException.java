/*
 * Resolves the Throwable class an exception handler applies to from a class name. A name without a
 * dot is looked up in java.lang, so "NullPointerException" becomes java.lang.NullPointerException,
 * while a dotted name is used as given. An empty name leaves type null and matches every
 * Throwable, and an unknown name throws ClassNotFoundException.
 */
package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.StringHelper;

/**
 * 异常配置类，配置用于处理特定Throwable的Action。
 * <p/>
 *
 */

public class ActionException extends ActionTarget {
	private String type;
	private Class typeClass;

	/**
	 * 构造函数。
	 *
	 * @param clazz
	 *            Throwable类。
	 * @throws ClassNotFoundException
	 *             如果找不到相应的Throwable类，将引发此错误。
	 */
	public ActionException(String clazz) throws ClassNotFoundException {
		if (StringHelper.isNotEmpty(clazz)) {
			if (clazz.indexOf(".") < 0) {
				typeClass = Class.forName(new StringBuffer("java.lang.")
						.append(clazz).toString());
			} else {
				typeClass = Class.forName(clazz);
			}
			type = clazz;
		} else {
			typeClass = Throwable.class;
		}
	}

	/**
	 * 返回这个ActionException所针对的类型。
	 *
	 * @return 类型
	 */
	public String getType() {
		return type;
	}

	/**
	 * 返回这个ActionException所针对的类。
	 *
	 * @return 类
	 */
	public Class getTypeClass() {
		return typeClass;
	}
}
