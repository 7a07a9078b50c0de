/*
 * Lists tables and views, and a table's columns, from JDBC DatabaseMetaData. Each metadata row
 * becomes a Properties object keyed by upper-cased column name, with null values left out. Each
 * method opens its own connection through ConnectionHelper. Nested finally blocks close the result
 * set and then the connection, so the connection is closed even if closing the result set throws.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.common.ds.ConnectionHelper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 针对Informix数据库的方言实现类。
 */
public class InformixDialect extends DefaultDialect {

	public List getTables(String dataSource) throws Exception {
		List list = new ArrayList();
		Connection con = ConnectionHelper.getConnection(dataSource);
		ResultSet rsTable = null;
		try {
			DatabaseMetaData dbdm = con.getMetaData();
			rsTable = dbdm.getTables(null, null, null, new String[] { "TABLE", "VIEW" });
			ResultSetMetaData rsmd = rsTable.getMetaData();
			int ccount = rsmd.getColumnCount();
			while (rsTable.next()) {
				String tableName = rsTable.getString("TABLE_NAME");
				// Names containing $ are skipped. So are rows typed SYSTEM TABLE, GLOBAL TEMPORARY
				// or LOCAL TEMPORARY, even though only TABLE and VIEW were requested.
				if (tableName.indexOf("$") >= 0 ) {
					continue;
				}
				String tableType = rsTable.getString("TABLE_TYPE");
				if("SYSTEM TABLE".equals(tableType)
						|| "GLOBAL TEMPORARY".equals(tableType)
						|| "LOCAL TEMPORARY".equals(tableType)){
					continue;
				}				
				Properties properties = new Properties();
				for (int i = 1; i <= ccount; i++) {
					String name = rsmd.getColumnName(i);
					String value = rsTable.getString(name);
					if (value != null) {
						properties.setProperty(name.toUpperCase(), value);
					}
				}
				list.add(properties);
			}
		} finally {
			try {
				if (rsTable != null) {
					rsTable.close();
				}
			} finally {
				con.close();
			}
		}
		return list;
	}

	public List getTableColumns(String dataSource, String table) throws Exception {
		List list = new ArrayList();
		Connection con = ConnectionHelper.getConnection(dataSource);
		ResultSet rsColumn = null;
		try {
			DatabaseMetaData dbdm = con.getMetaData();
			// The table name passes through the inherited validateTableNameForMetaData before the
			// lookup.
			rsColumn = dbdm.getColumns(null, null, validateTableNameForMetaData(table), null);
			ResultSetMetaData rsmd = rsColumn.getMetaData();
			int ccount = rsmd.getColumnCount();
			while (rsColumn.next()) {
				Properties properties = new Properties();
				for (int i = 1; i <= ccount; i++) {
					String name = rsmd.getColumnName(i);
					String value = rsColumn.getString(name);
					if (value != null) {
						properties.setProperty(name.toUpperCase(), value);
					}
				}
				list.add(properties);
			}
		} finally {
			try {
				if (rsColumn != null) {
					rsColumn.close();
				}
			} finally {
				con.close();
			}
		}
		return list;
	}


}
