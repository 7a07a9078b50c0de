/*
 * Server-side counterpart of a client component, identified by an id and tied to its ViewModel. It
 * is configured by init from an XML node, can be restricted by role configuration, and can be
 * marked ignored so that no client object is produced. Event handlers are registered, looked up
 * and removed by their event config name.
 */
package com.brivavia.dorado.view;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.util.Map;

/**
 * 客户端组件在服务器端的对应接口。
 * 
 */
public interface Component extends Element, EventSupported {
	ViewModel getViewModel();

	/**
	 * 返回Component的id。
	 */
	String getId();

	/**
	 * 初始化方法。
	 * 
	 * @param context
	 *            上下文对象。
	 * @param componentNode
	 *            配置节点。
	 * @throws Exception
	 */
	void init(DoradoContext context, XmlNode componentNode) throws Exception;

	void applyRoleConfig() throws Exception;

	/**
	 * 返回当前Component是否被忽略，即在客户端不生成对应的客户端对象。
	 */
	boolean isIgnored();

	/**
	 * 设置当前Component是否被忽略。
	 * 
	 * @param ignored
	 *            是否被忽略。
	 */
	void setIgnored(boolean ignored);

	/**
	 * Handler methods repeat those of EventSupported; lookup and removal use the event config name
	 * as key.
	 */
	void addEventHandler(EventHandler eventHandler);

	EventHandler getEventHandler(String eventConfigName);

	void removeEventHandler(String eventConfigName);

	Map eventHandlers();

}
