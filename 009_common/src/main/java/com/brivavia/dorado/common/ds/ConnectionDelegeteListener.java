/*
 * Event listener notified with each database connection passed to connectionClosed once that
 * connection has been closed.
 */
package com.brivavia.dorado.common.ds;

import java.sql.Connection;
import java.util.EventListener;

public interface ConnectionDelegeteListener extends EventListener {
	/**
	 * 当与数据库的连接被关闭时触发<br>
	 * 
	 * @param connection
	 *            被关闭的connection
	 */
	public void connectionClosed(Connection connection);
}
