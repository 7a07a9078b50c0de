/*
 * Turns JDBC metadata into XML: a Tables element for a namespace, a Table element with one table's
 * columns (primary keys first), or a Columns element for a query's result columns. Column types
 * become strings such as "VARCHAR-String" through getJdbcTypeName. That method picks a vendor
 * mapper by product name, and when the vendor mapper returns null it falls back to a generic
 * mapping by java.sql.Types code. A vendor mapper can return NULL_TYPE to drop the jdbcType
 * attribute instead of falling back. Table naming for showTable is not supported.
 */
package com.brivavia.dorado.jdbc.ide;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.util.LinkedCaseInsensitiveMap;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DefaultAgent extends AbstractAgent {
	/**
	 * Sentinel that lets a vendor mapper say "no jdbcType attribute", as distinct from null, which
	 * means "use the default mapping".
	 */
	protected static final String NULL_TYPE = "$null";
	
	@Override
	protected Document listTablesDocument(String namespace, final DatabaseMetaData dbmd) throws Exception {
		String catalog = null;
		String schemaPattern = null;
		// The namespace filters by schema when the database uses schemas in data manipulation,
		// otherwise by catalog; the other argument stays null and so does not filter.
		if (dbmd.supportsSchemasInDataManipulation()) {
			schemaPattern = namespace;
		} else {
			catalog = namespace;
		}

		// "%" matches every table name, and null types include every table type the driver
		// reports.
		String tableNamePattern = "%";
		String[] types = null;
		
		final Document document = newDocument();
		final Element tables = (Element) document.appendChild(document.createElement("Tables"));
		return doCall(dbmd.getTables(catalog, schemaPattern, tableNamePattern, types), new ResultSetCallback<Document>() {
			public Document call(ResultSet rs) throws Exception {
				while (rs.next()) {
					Element table = (Element) tables.appendChild(document.createElement("Table"));

					String tn = rs.getString("TABLE_NAME");
					String tc = rs.getString("TABLE_CAT");
					String ts = rs.getString("TABLE_SCHEM");
					String rk = rs.getString("REMARKS");
					
					table.setAttribute("tableName", tn);
					// The namespace attribute is read from the same metadata column (schema or
					// catalog) that was used to filter.
					if (dbmd.supportsSchemasInDataManipulation()) {
						table.setAttribute("namespace", ts);
					}else{
						table.setAttribute("namespace", tc);
					}
					
					// The remarks attribute is added only when the driver reports a non-empty
					// value.
					if (StringUtils.isNotEmpty(rk)) {
						table.setAttribute("remarks", rk);
					}
				}
				return document;
			}
		});
	}
	
	@Override
	protected Document listColumnsDocument(final String namespace,final String tableName, final DatabaseMetaData dbmd) throws Exception {
		String catalog = null;
		String schema = null;
		if (dbmd.supportsSchemasInDataManipulation()) {
			schema = namespace;
		} else {
			catalog = namespace;
		}
		
		// 进行 table 的唯一查询
		assertUnique(tableName, catalog, schema, dbmd);
		
		// Primary keys are read first because the column loop below uses them to split key columns
		// from the rest.
		final List<String> primaryKeys = doCall(dbmd.getPrimaryKeys(catalog, schema, tableName), new ResultSetCallback<List<String>>() {
			public List<String> call(ResultSet rs) throws Exception {
				List<String> primaryKeys = new ArrayList<String>();
				while (rs.next()) {
					primaryKeys.add(rs.getString("COLUMN_NAME"));
				}
				return primaryKeys;
			}
		});
		
		final List<Map<String, String>> keyColumnMetas = new ArrayList<Map<String, String>>();
		final List<Map<String, String>> commonColumnMetas = new ArrayList<Map<String, String>>();
		// A null column pattern returns every column. Each row becomes a case-insensitive map of
		// all metadata columns, skipping empty values. So a driver's empty DECIMAL_DIGITS reads
		// back as null later. The callback's return value is unused; the results go into the two
		// lists.
		doCall(dbmd.getColumns(catalog, schema, tableName,null), new ResultSetCallback<String>() {
			public String call(ResultSet rs) throws Exception {
				ResultSetMetaData rsmd = rs.getMetaData();
				while (rs.next()) {
					Map<String,String> columnMeta = new LinkedCaseInsensitiveMap();
					int columnCount = rsmd.getColumnCount();
					for (int i = 1; i <= columnCount; i++) {
						String key = JdbcUtils.lookupColumnName(rsmd, i);
						String value = rs.getString(i);
						if (StringUtils.isNotEmpty(value)) {
							columnMeta.put(key, value);
						}
					}
					String columnName = columnMeta.get("COLUMN_NAME");
					// The match against primary-key names is exact and case-sensitive.
					if (primaryKeys.contains(columnName)) {
						keyColumnMetas.add(columnMeta);
					} else {
						commonColumnMetas.add(columnMeta);
					}
				}
				return null;
			}
		});
		
		// for mssql & column.remark
		if (IDEHelper.MSSQL.is(dbmd)) {
			// On SQL Server, remarks come from a separate query for each column, with the
			// namespace as schema name. A non-empty result replaces any REMARKS from getColumns.
			for (Map<String, String> meta : keyColumnMetas) {
				String columnName = meta.get("COLUMN_NAME");
				String remarks = IDEHelper.MSSQL.getColumnRemarks(dbmd, namespace, tableName, columnName);
				if(remarks!=null && remarks.length()>0){
					meta.put("REMARKS", remarks);
				}
			}
			for (Map<String, String> meta : commonColumnMetas) {
				String columnName = meta.get("COLUMN_NAME");
				String remarks = IDEHelper.MSSQL.getColumnRemarks(dbmd, namespace, tableName, columnName);
				if(remarks!=null && remarks.length()>0){
					meta.put("REMARKS", remarks);
				}
			}
		}
		
		Document document = newDocument();
		Element columnsElement = (Element) document.appendChild(document.createElement("Table"));
		// Key columns are emitted before the other columns, each group in the order getColumns
		// returned it.
		for(Map<String, String> meta : keyColumnMetas) {
			Element element = document.createElement("Column");
			element.setAttribute("isKey", "true");
			
			columnsElement.appendChild(element);
			initTableColumn(document,meta,element,dbmd);
		}
		for(Map<String, String> commonColumn : commonColumnMetas) {
			Element element = document.createElement("Column");
			element.setAttribute("isKey", "false");
			
			columnsElement.appendChild(element);
			initTableColumn(document, commonColumn, element, dbmd);
		}
		
		return document;
	}
	
	@Override
	protected Document listColumnsDocument(ResultSetMetaData rsmd, DatabaseMetaData dbmd) throws Exception {
		Document document = newDocument();
		Element columnsElement = (Element) document.appendChild(document.createElement("Columns"));
				
		// Only DATA_TYPE is known for query columns, so mappers that test TYPE_NAME see null. For
		// example, PostgreSQL code -7 here yields NULL_TYPE, and the column gets no jdbcType
		// attribute.
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			String columnName = JdbcUtils.lookupColumnName(rsmd, i);
			Element columnElement = document.createElement("Column");
			columnsElement.appendChild(columnElement);
			
			columnElement.setAttribute("name", columnName);
			
			Map<String, String> columnMeta = new HashMap<String, String>(2);
			int columnType = rsmd.getColumnType(i);
			columnMeta.put("DATA_TYPE",String.valueOf(columnType));
			String jdbcTypeName = getJdbcTypeName(columnMeta, dbmd);
			if(StringUtils.isNotEmpty(jdbcTypeName)){
				columnElement.setAttribute("jdbcType", jdbcTypeName);
			}
		}
		return document;
	}
	
	/**
	 * Fills one Column element: name always, jdbcType and remarks only when non-empty.
	 */
	protected void initTableColumn(Document document,Map<String,String> meta,Element columnElement,DatabaseMetaData dbmd) throws SQLException{
		String columnName = meta.get("COLUMN_NAME");
		columnElement.setAttribute("name", columnName);
		
		// jdbcType
		String jdbcTypeName = getJdbcTypeName(meta,dbmd);
		if (StringUtils.isNotEmpty(jdbcTypeName)) {
			columnElement.setAttribute("jdbcType", jdbcTypeName);
		}
		
		// remarks
		String remarks = meta.get("REMARKS");
		if (StringUtils.isNotEmpty(remarks)) {
			columnElement.setAttribute("remarks", remarks);
		}
	}
	
	/**
	 * Product names are matched exactly, except DB2, which is matched by prefix, and SQL Server,
	 * which is detected through IDEHelper. A vendor result of null falls back to the default
	 * mapping. A result of NULL_TYPE becomes null, so no attribute is written. Example: MySQL DATE
	 * with TYPE_NAME "YEAR" gives NULL_TYPE, then null.
	 */
	protected String getJdbcTypeName(Map<String,String> columnMeta,DatabaseMetaData dbmd) throws SQLException{
		String dbName = dbmd.getDatabaseProductName();
		String jdbcType = null;
		
		if ("Oracle".equals(dbName)) {
			jdbcType = getOracleJdbcType(columnMeta);
		} else if ("MySQL".equals(dbName)) {
			jdbcType = getMySQLJdbcType(columnMeta);
		} else if ("H2".equals(dbName)) {
			jdbcType = getH2JdbcType(columnMeta);
		} else if(IDEHelper.MSSQL.is(dbmd)){
			jdbcType = IDEHelper.MSSQL.getJdbcType(columnMeta);
		} else if("Apache Derby".equals(dbName)){
			jdbcType = getDerbyJdbcType(columnMeta);
		} else if(dbName!=null && dbName.startsWith("DB2")){
			jdbcType = getDB2JdbcType(columnMeta);
		} else if("PostgreSQL".equals(dbName)){
			jdbcType = getPostgreSQLJdbcType(columnMeta);
		}
		
		if (jdbcType == null) {
			jdbcType = getDefaultJdbcType(columnMeta);
		}
		if(NULL_TYPE.equals(jdbcType)){
			jdbcType = null;
		}
		return jdbcType;
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException if DATA_TYPE is not numeric, as in the other
	 * mappers. Code -7 maps to a boolean only when TYPE_NAME is "bool"; otherwise it is
	 * suppressed. Code 8 is suppressed for "money" and otherwise left to the default.
	 */
	protected String getPostgreSQLJdbcType(Map<String,String> columnMeta){
		String typeStr = columnMeta.get("DATA_TYPE");
		if(typeStr!=null&&typeStr.length()!=0){
			int type = Integer.valueOf(typeStr);
			switch (type) {
			case java.sql.Types.DATE:
				return "DATE-Date";
			case java.sql.Types.TIME:
				return "TIME-Time";
			case -7:
				// boolean
				String typeName = columnMeta.get("TYPE_NAME");
				if("bool".equals(typeName)){
					return "BOOLEAN-Boolean";
				}else{
					return NULL_TYPE;
				}
			case 8:
				// money
				String typeName2 = columnMeta.get("TYPE_NAME");
				if("money".equals(typeName2)){
					return NULL_TYPE;
				}else{
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * DATE and TIME get their own types here instead of the default "TIMESTAMP-DateTime"; every
	 * other code falls back.
	 */
	protected String getDerbyJdbcType(Map<String,String> columnMeta){
		String typeStr = columnMeta.get("DATA_TYPE");
		if(typeStr!=null&&typeStr.length()!=0){
			int type = Integer.valueOf(typeStr);
			switch (type) {
			case java.sql.Types.DATE:
				return "DATE-Date";
			case java.sql.Types.TIME:
				return "TIME-Time";
			}
		}
		return null;
	}
	
	protected String getDB2JdbcType(Map<String,String> columnMeta){
		String typeStr = columnMeta.get("DATA_TYPE");
		if(typeStr!=null&&typeStr.length()!=0){
			int type = Integer.valueOf(typeStr);
			switch (type) {
			case java.sql.Types.OTHER:
				// DECFLOAT is reported as OTHER
				String dataType = columnMeta.get("TYPE_NAME");
				if("DECFLOAT".equals(dataType)){
					return "DOUBLE-Double";
				}
				// other OTHER types fall through to DATE
			case java.sql.Types.DATE:
				return "DATE-Date";
			case java.sql.Types.TIME:
				return "TIME-Time";
			}
		}
		return null;
	}
	
	protected String getOracleJdbcType(Map<String,String> columnMeta){
		// Always null, so Oracle columns always use getDefaultJdbcType.
		return null;
	}
	
	/**
	 * Same DATE and TIME split as H2, except that a DATE column named YEAR gets no jdbcType at
	 * all.
	 */
	protected String getMySQLJdbcType(Map<String,String> columnMeta){
		String typeStr = columnMeta.get("DATA_TYPE");
		if(typeStr!=null&&typeStr.length()!=0){
			int type = Integer.valueOf(typeStr);
			switch (type) {
			case java.sql.Types.DATE:
				// YEAR columns may be reported as DATE
				String dataType = columnMeta.get("TYPE_NAME");
				if("YEAR".equals(dataType)){
					return NULL_TYPE;
				}
				return "DATE-Date";
			case java.sql.Types.TIME:
				return "TIME-Time";
			}
		}
		return null;
	}
	
	/**
	 * Keeps DATE and TIME distinct; every other code uses the default mapping.
	 */
	protected String getH2JdbcType(Map<String,String> columnMeta){
		String typeStr = columnMeta.get("DATA_TYPE");
		if(typeStr!=null&&typeStr.length()!=0){
			int type = Integer.valueOf(typeStr);
			switch (type) {
			case java.sql.Types.DATE:
				return "DATE-Date";
			case java.sql.Types.TIME:
				return "TIME-Time";
			}
		}
		return null;
	}
	
	/**
	 * Maps by type code alone, except DECIMAL and NUMERIC. Codes not listed return null, so no
	 * jdbcType attribute is written.
	 */
	protected String getDefaultJdbcType(Map<String, String> columnMeta) {
		String typeStr = columnMeta.get("DATA_TYPE");
		if (typeStr != null && typeStr.length() != 0) {
			int type = Integer.valueOf(typeStr);
			switch (type) {
			case -7:
				// BIT
			case java.sql.Types.BOOLEAN:
				return "BOOLEAN-Boolean";
			case java.sql.Types.LONGNVARCHAR:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR:
			case java.sql.Types.CLOB:
				return "VARCHAR-String";
			case java.sql.Types.TINYINT:
				// TINYINT
			case java.sql.Types.SMALLINT:
				// SMALLINT
			case java.sql.Types.INTEGER:
				// INTEGER
			case java.sql.Types.BIGINT:
				// BIGINT
				return "INTEGER-Integer";
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
				// Exactly "0" means integer. "2" or an absent value, as for query columns, gives
				// "DOUBLE-Double".
				String decimalDigits = columnMeta.get("DECIMAL_DIGITS");
				if ("0".equals(decimalDigits)) {
					return "INTEGER-Integer";
				} else {
					return "DOUBLE-Double";
				}
			case java.sql.Types.REAL:
				// REAL
			case java.sql.Types.FLOAT:
				// FLOAT
			case java.sql.Types.DOUBLE:
				// DOUBLE
				return "DOUBLE-Double";
			// DATE and TIME collapse into "TIMESTAMP-DateTime" unless a vendor mapper returned
			// something first.
			case java.sql.Types.TIMESTAMP:
			case java.sql.Types.DATE:
				// DATE
			case java.sql.Types.TIME:
				// TIME
				return "TIMESTAMP-DateTime";
			}
		}
		return null;
	}
	
	@Override
	protected String createTableName(String namespace, String tableName) {
		// showTable with setName TRUE reaches this only after the columns are listed, so the whole
		// call fails here.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * getTables treats tableName as a pattern, so "_" and "%" act as wildcards. A null catalog or
	 * schema searches all of them. The same name in two schemas therefore raises the "more than
	 * one" error, and zero matches raises "no table".
	 */
	private void assertUnique(String tableName, String catalog, String schema,final DatabaseMetaData dbmd)
			throws Exception, SQLException {
		final List<String> tables = doCall(dbmd.getTables(catalog, schema, tableName, null),new ResultSetCallback<List<String>>(){
			public List<String> call(ResultSet rs) throws Exception {
				List<String> tables = new ArrayList<String>();
				while(rs.next()){
					tables.add("["+rs.getString("TABLE_CAT")+","+rs.getString("TABLE_SCHEM")+","+rs.getString("TABLE_NAME")+"]");
				}
				return tables;
			}
		});
		if (tables.size() == 0) {
			throw new IllegalArgumentException("No table be found. ["+catalog+","+schema+","+tableName+"]");
		}
		if (tables.size() > 1) {
			throw new IllegalArgumentException("More than one table be found. ["+catalog+","+schema+","+tableName+"] ==> "+StringUtils.join(tables.toArray()));
		}
	}
}
