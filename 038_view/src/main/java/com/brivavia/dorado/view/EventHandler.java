/*
 * Holds the configuration for a component's response to an event. The name is fixed when the
 * object is built, and the custom JavaScript script can be replaced later.
 */
package com.brivavia.dorado.view;

/**
 * 组件事件响应设置的配置类。
 */
public class EventHandler {
	private String name;
	private String script;

	/**
	 * The script stays null until it is passed to the other constructor or to setScript.
	 */
	public EventHandler(String name) {
		this.name = name;
	}

	public EventHandler(String name, String script) {
		this(name);
		this.script = script;
	}

	/**
	 * 返回事件的名称。
	 * 
	 * @return 事件的名称。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 返回自定义的Javascript脚本。
	 * 
	 * @return 自定义的Javascript脚本.
	 */
	public String getScript() {
		return script;
	}

	/**
	 * 设置自定义的Javascript脚本。
	 * 
	 * @param script
	 *            自定义的Javascript脚本。
	 */
	public void setScript(String script) {
		this.script = script;
	}

}
