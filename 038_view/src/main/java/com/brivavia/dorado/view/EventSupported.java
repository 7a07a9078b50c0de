/*
 * Declares client event handler registration, with lookup and removal keyed by event config name.
 */
package com.brivavia.dorado.view;

import java.util.Map;

/**
 * 可发出客户端事件的构件接口。
 * 
 */
public interface EventSupported {
	public void addEventHandler(EventHandler eventHandler);

	public EventHandler getEventHandler(String eventConfigName);

	public void removeEventHandler(String eventConfigName);
	
	Map eventHandlers();
	
}
