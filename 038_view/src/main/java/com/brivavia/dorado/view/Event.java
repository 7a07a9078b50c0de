package com.brivavia.dorado.view;

import com.brivavia.dorado.utils.StringHelper;

/**
 * 事件定义的配置类。
 * 
 */
public class Event {
	private String name;
	/**
	 * Comma-separated handler parameter names such as ds,para1,para2. It starts as an empty string
	 * rather than null.
	 */
	private String parameters = "";

	/**
	 * 返回事件名称。
	 * 
	 * @return 事件名称。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置事件名称。
	 * 
	 * @param name
	 *            事件名称。
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回事件处理方法的参数列表。 例如：ds,para1,para2
	 * 
	 * @return 事件处理方法的参数列表。
	 */
	public String getParameters() {
		return parameters;
	}

	/**
	 * 设置事件处理方法的参数列表。 例如：ds,para1,para2
	 * 
	 * @param parameters
	 *            事件处理方法的参数列表。
	 */
	public void setParameters(String parameters) {
		this.parameters = StringHelper.validate(parameters);
	}
}
