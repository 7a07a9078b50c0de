/*
 * Picks the SQL dialect behind a data source and answers an SQL editor's metadata questions:
 * namespaces, the default namespace, tables, the columns of a table and the columns of a query.
 * Each public method opens one connection and reads its DatabaseMetaData. It hands that to lookup,
 * which returns the first dialect object whose is() accepts it, then delegates to that dialect.
 * The connection is closed in a finally block even when a call throws. The nested dialect classes
 * supply the default namespace and map JDBC column metadata to type names; some also change how
 * the product is matched or how remarks are read.
 */
package com.brivavia.dorado.sql.ide;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import javax.sql.DataSource;

public class Databases {
	
	/**
	 * Order matters: lookup returns the first entry whose is() accepts the metadata, so a product
	 * accepted by two entries goes to the earlier one. The array is built once per instance and
	 * shared by every call.
	 */
	private AbstractDatabase[] databases = new AbstractDatabase[]{
			new Oracle(), new MySQL(), new H2(), new Mssql(), new Derby(), new DB2(), new Sybase(), new PostgreSQL()};
	
	public String[] getNamespaces(DataSource ds) throws SQLException {
		Connection conn = ds.getConnection();
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			IDatabase database = lookup(dbmd);
			return database.getNamespaces(dbmd);
		} finally {
			conn.close();
		}
		
	}
	
	public String getDefaultNamespace(DataSource ds) throws SQLException {
		Connection conn = ds.getConnection();
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			IDatabase database = lookup(dbmd);
			return database.getDefaultNamespace(dbmd);
		} finally {
			conn.close();
		}
		
	}
	
	/**
	 * A null or empty namespace is replaced by the dialect's default before listing, so a caller
	 * can pass nothing and get, for example, the PUBLIC schema on H2 or dbo on SQL Server.
	 */
	public IDatabase.Table[] getTables(DataSource ds, String namespace) throws SQLException {
		Connection conn = ds.getConnection();
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			IDatabase database = lookup(dbmd);
			if(namespace == null || namespace.length() == 0) {
				namespace = database.getDefaultNamespace(dbmd);
			}
			return database.getTables(dbmd, namespace);
		} finally {
			conn.close();
		}
	}
	
	public IDatabase.Column[] getColumns(DataSource ds, String namespace, String tableName) throws SQLException {
		Connection conn = ds.getConnection();
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			IDatabase database = lookup(dbmd);
			if(namespace == null || namespace.length() == 0) {
				namespace = database.getDefaultNamespace(dbmd);
			}
			return database.getColumns(dbmd, namespace, tableName);
		} finally {
			conn.close();
		}
	}
	
	public IDatabase.Column[] getColumns(DataSource ds, String sql) throws SQLException{
		Connection conn = ds.getConnection();
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			IDatabase database = lookup(dbmd);
			return database.getColumns(dbmd, sql);
		} finally {
			conn.close();
		}
	}

	private IDatabase lookup(DatabaseMetaData dbmd) throws SQLException {
		for(AbstractDatabase database: this.databases) {
			if(database.is(dbmd)) {
				return database;
			}
		}
		// This is an unchecked exception rather than SQLException, so it passes through the public
		// methods unchanged, and their finally blocks still close the connection.
		throw new IllegalArgumentException("no database be found.");
	}

	static class Oracle extends AbstractDatabase{

		public Oracle() {
			super("Oracle", NS_TYPE.SCHEMAS);
		}
		
		public String getDefaultNamespace(DatabaseMetaData dbmd) throws SQLException {
			String user = dbmd.getUserName();
			return user;
		}
		
		@Override
		public String getDataType(Map<String, String> columnMeta) throws SQLException {
			return this.getDefaultDataType(columnMeta);
		}
	}
	
	static class MySQL extends AbstractDatabase{

		public MySQL() {
			super("MySQL", NS_TYPE.CATALOGS);
		}
		
		public String getDefaultNamespace(DatabaseMetaData dbmd) throws SQLException {
			// Lower-cases the connection's current catalog. A connection with no catalog yields
			// null, and getTables and getColumns then pass that null on as the namespace.
			String catalog = dbmd.getConnection().getCatalog();
			if(catalog != null) {
				return catalog.toLowerCase();
			}
			return null;
		}
		
		@Override
		public String getDataType(Map<String, String> columnMeta) throws SQLException {
			String typeStr = columnMeta.get("DATA_TYPE");
			// DATA_TYPE holds the java.sql.Types code as text, and Integer.valueOf throws
			// NumberFormatException if it is not numeric. A missing or empty code skips the switch
			// and goes to the default mapping.
			if(typeStr != null && typeStr.length() > 0) {
				int type = Integer.valueOf(typeStr);
				switch(type){
				case Types.DATE:{
					String dataType = columnMeta.get("TYPE_NAME");
					// A DATE-coded column whose TYPE_NAME is YEAR returns "$null" instead of
					// "Date". For example, code 91 with YEAR gives "$null", while code 91 with
					// DATE gives "Date".
					if("YEAR".equals(dataType)) {
						return "$null";
					}
					return "Date";
				}
				case Types.TIME:{
					return "Time";
				}
				}
			}
			return this.getDefaultDataType(columnMeta);
		}
	}
	
	static class H2 extends AbstractDatabase{

		public H2() {
			super("H2", NS_TYPE.SCHEMAS);
		}
		
		public String getDefaultNamespace(DatabaseMetaData dbmd) throws SQLException {
			return "PUBLIC";
		}
		
		@Override
		public String getDataType(Map<String, String> columnMeta) {
			String typeStr = columnMeta.get("DATA_TYPE");
			if(typeStr != null && typeStr.length() > 0) {
				int type = Integer.valueOf(typeStr);
				switch(type){
				case Types.DATE:{
					return "Date";
				}
				case Types.TIME:{
					return "Time";
				}
				}
			}
			return this.getDefaultDataType(columnMeta);
			
		}
	}

	static class Mssql extends AbstractDatabase{

		public Mssql() {
			super("Microsoft SQL Server", NS_TYPE.CATALOG_SCHEMAS);
		}
		
		@Override
		public String getDefaultNamespace(DatabaseMetaData dbmd)
				throws SQLException {
			return "dbo";
		}
		
		@Override
		protected String getRemarks(DatabaseMetaData dbmd, String namespace, String tableName, String columnName) throws SQLException{
			Connection conn = dbmd.getConnection();
			PreparedStatement statement = conn.prepareStatement("SELECT objtype, objname, name, cast(isnull(value,'') as varchar) as value FROM fn_listextendedproperty('MS_Description','SCHEMA',?, 'TABLE', ?, 'COLUMN', ?)");
			try {
				statement.setString(1, namespace);
				statement.setString(2, tableName);
				statement.setString(3, columnName);
				ResultSet rs = statement.executeQuery();
				try {
					if(rs.next()) {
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
		
		@Override
		public String getDataType(Map<String, String> columnMeta) {
			String typeStr = columnMeta.get("DATA_TYPE");
			if(typeStr != null && typeStr.length() > 0) {
				int type = Integer.valueOf(typeStr);
				switch(type){
				// NVARCHAR columns whose TYPE_NAME is date, datetime2 or time map to temporal
				// types; any other name breaks out of the switch to the default mapping.
				case Types.NVARCHAR:{
					String typeName = columnMeta.get("TYPE_NAME");
					if("date".equals(typeName)){
						return "Date";
					}else if("datetime2".equals(typeName)){
						return "DateTime";
					}else if("time".equals(typeName)){
						return "Time";
					}
					break;
				}
				// Unlike the NVARCHAR case, VARCHAR never reaches the default mapping: anything
				// other than date, datetime2 or datetimeoffset is reported as "String".
				case Types.VARCHAR:{
					String typeName = columnMeta.get("TYPE_NAME");
					if("date".equals(typeName)){
						return "Date";
					}else if("datetime2".equals(typeName) || "datetimeoffset".equals(typeName)){
						return "DateTime";
					}
					return "String";
				}
				}
			}
			return this.getDefaultDataType(columnMeta);
			
		}
	}
	
	static class Derby extends AbstractDatabase{

		public Derby() {
			super("Apache Derby", NS_TYPE.SCHEMAS);
		}
		
		@Override
		public String getDefaultNamespace(DatabaseMetaData dbmd)
				throws SQLException {
			return "APP";
		}
		
		@Override
		public String getDataType(Map<String, String> columnMeta) {
			String typeStr = columnMeta.get("DATA_TYPE");
			if(typeStr != null && typeStr.length() > 0) {
				int type = Integer.valueOf(typeStr);
				switch(type){
				case Types.DATE:{
					return "Date";
				}
				case Types.TIME:{
					return "Time";
				}
				}
			}
			return this.getDefaultDataType(columnMeta);
			
		}
	}
	
	static class DB2 extends AbstractDatabase{

		public DB2() {
			super("DB2", NS_TYPE.SCHEMAS);
		}
		
		@Override
		public String getDefaultNamespace(DatabaseMetaData dbmd)
				throws SQLException {
			// Upper-cases the login user, so the user db2inst1 gets the default schema DB2INST1.
			String user = dbmd.getUserName();
			return user.toUpperCase();
		}
		
		@Override
		public boolean is(DatabaseMetaData dbmd){
			try {
				String dbName = dbmd.getDatabaseProductName();
				return dbName.startsWith(this.productName);
			} catch (SQLException e) {
				return false;
			}
		}
		
		@Override
		public String getDataType(Map<String, String> columnMeta) {
			String typeStr = columnMeta.get("DATA_TYPE");
			if(typeStr != null && typeStr.length() > 0) {
				int type = Integer.valueOf(typeStr);
				switch(type){
				case Types.DATE:{
					return "Date";
				}
				case Types.TIME:{
					return "Time";
				}
				// For Types.OTHER, only DECFLOAT becomes "Double"; every other OTHER type name is
				// reported as "Date".
				case Types.OTHER:{
					String dataType = columnMeta.get("TYPE_NAME");
					if("DECFLOAT".equals(dataType)){
						return "Double";
					}
					return "Date";
				}
				}
			}
			return this.getDefaultDataType(columnMeta);
		}
	}
	
	static class Sybase extends AbstractDatabase{
		
		public Sybase() {
			super("ADAPTIVE", NS_TYPE.SCHEMAS);
		}
		
		@Override
		public String getDefaultNamespace(DatabaseMetaData dbmd)
				throws SQLException {
			return "dbo";
		}
		
		@Override
		public boolean is(DatabaseMetaData dbmd){
			try {
				String dbName = dbmd.getDatabaseProductName();
				return dbName.toUpperCase().startsWith(this.productName);
			} catch (SQLException e) {
				return false;
			}
		}
		
		@Override
		public String getDataType(Map<String, String> columnMeta) {
			return this.getDefaultDataType(columnMeta);
		}
	}
	
	static class PostgreSQL extends AbstractDatabase{

		public PostgreSQL() {
			super("PostgreSQL", NS_TYPE.SCHEMAS);
		}
		
		@Override
		public String getDefaultNamespace(DatabaseMetaData dbmd)
				throws SQLException {
			return "public";
		}
		
		@Override
		public String getDataType(Map<String, String> columnMeta) {
			String typeStr = columnMeta.get("DATA_TYPE");
			if(typeStr != null && typeStr.length() > 0) {
				int type = Integer.valueOf(typeStr);
				switch(type){
				case Types.DATE:{
					return "Date";
				}
				case Types.TIME:{
					return "Time";
				}
				// A BIT-coded column gives "Boolean" only when TYPE_NAME is bool; any other BIT
				// type returns "$null".
				case Types.BIT:{
					String typeName = columnMeta.get("TYPE_NAME");
					if("bool".equals(typeName)){
						return "Boolean";
					}
					return "$null";
				}
				// A DOUBLE-coded money column returns "$null"; other DOUBLE columns break out of
				// the switch to the default mapping.
				case Types.DOUBLE:{
					String typeName = columnMeta.get("TYPE_NAME");
					if("money".equals(typeName)){
						return "$null";
					}
					break;
				}
				}
			}
			return this.getDefaultDataType(columnMeta);
		}
	}
}
