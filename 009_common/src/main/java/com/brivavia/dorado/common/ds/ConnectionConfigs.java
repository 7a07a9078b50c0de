/*
 * Holds the data source configurations parsed from datasource.xml in a static map keyed by name.
 * init must run before any lookup, since the map is assigned only there.
 */
package com.brivavia.dorado.common.ds;

import com.brivavia.dorado.common.Console;
import com.brivavia.dorado.common.log.Log;

import java.io.IOException;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据库连接配置信息对象, 对应于datasource.xml
 * 
 */
public class ConnectionConfigs {
	private static Map configs;

	private ConnectionConfigs() {
	}

	public static void init() throws IOException {
		configs = DataSourceConfigParser.parse();
		// The try wraps the whole loop, so the first source that fails to connect is logged and
		// the sources after it are not tested.
		try {
			Iterator iter = configs.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				Console.println("Testing Connection \"" + name + "\"...");
				DataSourceConfig dsconfig = getDataSourceConfig(name);
				Connection conn = dsconfig.getConnection();
				conn.close();
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	public static DataSourceConfig getDataSourceConfig(String name) {
		return (DataSourceConfig) configs.get(name);
	}

	public static Map getDataSourceConfigs() {
		return configs;
	}
}
