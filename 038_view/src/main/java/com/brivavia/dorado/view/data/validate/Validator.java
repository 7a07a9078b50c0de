package com.brivavia.dorado.view.data.validate;

import com.brivavia.dorado.view.Element;
import com.brivavia.dorado.view.EventSupported;

/**
 * 校验器接口,负责对输入的数值做合法性校验.
 * <p>
 * 针对常用的校验功能Dorado提供了一批预定义的校验器,包括：
 * <ul>
 *   <li>CustomValidator：开发者通过此校验器可以在其中指定自定义的校验器实现动态加载具体的校验器实现.</li>
 *   <li>ListValidator：指定一个有限列表,用户输入值如果不在该列表中将提示错误.</li>
 *   <li>PatternValidator：正则表达式校验器,负责校验用户输入值是否符合所指定的正则表达式..</li>
 *   <li>RequiredValidator：必填校验,当用户为输入任何值时提示错误.</li>
 *   <li>RangeValidator：范围校验器,指定一个上限和下限两个参数,用户输入值不在上下限范围内时提示错误.</li>
 * </ul>
 * </p>
 * <p>
 * 校验器可以放置在ViewField中,实现对字段的校验.
 * </p>
 */
public interface Validator extends Element, EventSupported {
	/**
	 * 返回该校验器的错误提示信息.
	 */
	String getErrorMessage();

	/**
	 * 设置该校验器的错误提示信息.
	 */
	void setErrorMessage(String errorMessage);

	/**
	 * 返回该校验器的错误提示信息.
	 * <p>
	 * 与getErrorMessage方法的区别在于该方法可以在用户未自己设置错误提示信息时返回默认的提示信息.
	 * </p>
	 */
	String getFinalErrorMessage();

	/**
	 * 执行校验.
	 * @param value 进行校验的值.
	 */
	void validate(Object value) throws IllegalValueException;
}
