/*
 * Holds SQL Server support used by DefaultAgent. It detects the server by product name, reads a
 * column's description extended property with a query on the caller's connection, and maps date
 * and time columns the driver reports as character types.
 */
package com.brivavia.dorado.jdbc.ide;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

class IDEHelper {
	public static class MSSQL {
		public static boolean is(DatabaseMetaData dbmd) throws SQLException {
			String dbName = dbmd.getDatabaseProductName();
			return "Microsoft SQL Server".equals(dbName);
		}
		public static String getColumnRemarks(DatabaseMetaData dbmd, String namespace, String tableName, String columnName) throws SQLException{
			// Uses the connection behind the metadata; only the statement and result set opened
			// here are closed.
			Connection conn = dbmd.getConnection();
			// The isnull cast turns a missing property value into an empty string; only the first
			// row is read.
			PreparedStatement statement = conn.prepareStatement("SELECT objtype, objname, name, cast(isnull(value,'') as varchar) as value FROM fn_listextendedproperty('MS_Description','SCHEMA',?, 'TABLE', ?, 'COLUMN', ?)");
			try {
				statement.setString(1, namespace);
				statement.setString(2, tableName);
				statement.setString(3, columnName);
				ResultSet rs = statement.executeQuery();
				try {
					// Returns null when no property row exists and "" when its value is null;
					// DefaultAgent ignores both.
					if (rs.next()) {
						String value = rs.getString("value");
						return value;
					}
					return null;
				} finally {
					rs.close();
				}
			} finally {
				statement.close();
			}
		}
		
		public static String getJdbcType(Map<String, String> columnMeta) {
			String typeStr = columnMeta.get("DATA_TYPE");
			if (typeStr != null && typeStr.length() != 0) {
				int type = Integer.valueOf(typeStr);
				switch (type) {
				// date and time types may be reported as character types
				case java.sql.Types.NVARCHAR:
					String typeName2 = columnMeta.get("TYPE_NAME");
					if ("date".equals(typeName2)) {
						return "DATE-Date";
					} else if ("datetime2".equals(typeName2)) {
						return "TIMESTAMP-DateTime";
					} else if ("time".equals(typeName2)) {
						return "TIME-Time";
					}
					return null;
				case java.sql.Types.VARCHAR:
					String typeName = columnMeta.get("TYPE_NAME");
					if ("date".equals(typeName)) {
						return "DATE-Date";
					} else if ("datetime2".equals(typeName) || "datetimeoffset".equals(typeName)) {
						return "TIMESTAMP-DateTime";
					}
					// Plain VARCHAR columns are resolved here rather than falling back to the
					// default.
					return "VARCHAR-String";
				}
			}
			return null;
		}
	}
}
