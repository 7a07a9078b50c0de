package com.brivavia.dorado.jdbc.ide;

import java.util.Map;

import javax.sql.DataSource;

import org.w3c.dom.Document;

public interface IAgent {
	public static final String VAR_NAMESPACE = "namespace";
	public static final String VAR_TABLE_NAME = "tableName";
	public static final String VAR_COLUMNS_SQL = "columnsSql";
	public static final String VAR_XML = "xml";
	
	/**
	 * @param parameters
	 * <li> namespace:String
	 * @param dataSource
	 * @return
	 * @throws Exception
	 */
	Document listTables(Map<String,Object> parameters,DataSource dataSource) throws Exception;
	
	/**
	 * @param parameters
	 * <li> namespace:String
	 * <li> tableName:String
	 * @param dataSource
	 * @return
	 * @throws Exception
	 */
	Document listTableColumns(Map<String,Object> parameters,DataSource dataSource) throws Exception;
	
	/**
	 * @param parameters
	 * <li> columnsSql:String
	 * @param dataSource
	 * @return
	 * @throws Exception
	 */
	Document listSqlColumns(Map<String,Object> parameters,DataSource dataSource) throws Exception;
	
	/**
	 * @param parameters
	 * <li> namespace:String
	 * <li> tableName:String
	 * @param dataSource
	 * @return
	 * @throws Exception
	 */
	Document showTable(Map<String,Object> parameters,DataSource dataSource) throws Exception;
}
