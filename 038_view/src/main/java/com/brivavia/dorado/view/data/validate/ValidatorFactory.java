package com.brivavia.dorado.view.data.validate;

/**
 * 用来根据校验器的类型标识创建校验器实例的工厂接口.
 */
public interface ValidatorFactory {
	/**
	 * 根据指定的校验器类型标识创建校验器实例.
	 * @param type 校验器的类型标识.
	 * @return 校验器对象.
	 */
	Validator createValidator(String type);
}
