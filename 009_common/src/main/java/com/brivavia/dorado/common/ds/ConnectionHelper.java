/*
 * Resolves a data source name to its configuration, with an empty name meaning the one named by
 * the "common.defaultDataSource" setting, and from there to a connection, SQL dialect or character
 * set.
 */
package com.brivavia.dorado.common.ds;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.data.db.dialect.Dialect;
import com.brivavia.dorado.data.db.dialect.DialectFactory;
import com.brivavia.dorado.utils.StringHelper;

import java.sql.Connection;

public class ConnectionHelper {
	private static DataSourceConfig findDataSourceConfig(String dsName) {
		if (StringHelper.isEmpty(dsName)) {
			dsName = Setting.getString("common.defaultDataSource");
		}
		return ConnectionConfigs.getDataSourceConfig(dsName);
	}

	public static Connection getDefaultConnection() throws Exception {
		return getConnection(null);
	}

	public static Connection getConnection(String dsName) throws Exception {
		DataSourceConfig dsconfig = findDataSourceConfig(dsName);
		// The message shows the name as passed, so getConnection(null) with no matching default
		// reports "Unknown DataSource \"null\"!".
		if (dsconfig == null) {
			throw new IllegalArgumentException("Unknown DataSource \"" + dsName
					+ "\"!");
		}
		return dsconfig.getConnection();
	}

	public static Dialect getDefaultDialect() {
		return getDialect(null);
	}

	/**
	 * An unknown source does not fail here; the factory is asked for a dialect with a null name
	 * instead.
	 */
	public static Dialect getDialect(String dsName) {
		DataSourceConfig dsconfig = findDataSourceConfig(dsName);
		if (dsconfig != null) {
			return DialectFactory.getInstance().getDialect(
					dsconfig.getDialect());
		} else {
			return DialectFactory.getInstance().getDialect(null);
		}
	}

	/**
	 * Returns null when the source is unknown or has no charSet configured.
	 */
	public static String getCharSet(String dsName) {
		String charset = null;
		DataSourceConfig dsconfig = findDataSourceConfig(dsName);
		if (dsconfig != null) {
			charset = dsconfig.getCharSet();
		}
		return charset;
	}
}
