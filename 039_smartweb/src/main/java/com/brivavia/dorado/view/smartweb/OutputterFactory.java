package com.brivavia.dorado.view.smartweb;

/**
 * 根据控件类型和客户端类型获取Outputter对象的工厂。
 * @see Outputter
 */
public interface OutputterFactory {

	/**
	 * 根据控件类名和客户端类型获取Outputter对象。
	 * @param clazz 控件类名
	 * @param type 客户端类型
	 * @return Outputter实例
	 */
	public Outputter createOutputter(String clazz, String type);

}
