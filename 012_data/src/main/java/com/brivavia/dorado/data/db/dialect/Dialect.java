/*
 * Declares what each database dialect supplies: statement creation, mapping SQL types to field
 * types, building fields and loading records from result sets, and generating query, count, paging
 * and insert/modify/delete SQL. It also covers binding record and parameter values to prepared
 * statements and reading table metadata. The charset pairs passed to the loading and binding
 * methods let an implementation translate strings between the database and logical encodings.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.ReadRecord;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.db.AutoSqlDataset;
import com.brivavia.dorado.data.db.DBDataset;
import com.brivavia.dorado.data.db.DBField;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * 数据库方言类的定义。
 */
public interface Dialect {

	boolean isCaseSensitive();

	String getDefaultJoinMode();

	/**
	 * The MySQL and jTDS dialects log the statement text at debug level before preparing it.
	 */
	PreparedStatement getStatement(Connection connection, String statement) throws SQLException;

	int parseDataType(int sqlDataType, int scale);

	void createFields(Dataset dataset, ResultSetMetaData rsmd) throws SQLException;

	int loadRecords(Dataset dataset, ResultSet rs, boolean paging, boolean readOnly, String dbCharset, String logicCharset) throws SQLException,
			UnsupportedEncodingException;

	void loadRecord(Dataset dataset, Record record, ResultSet rs, String dbCharset, String logicCharset) throws SQLException, UnsupportedEncodingException;

	String generateQuerySql(AutoSqlDataset dataset, boolean appendOrderBy);

	/**
	 * May return null, as the MySQL dialects do for distinct datasets, so callers must cope with
	 * having no count query.
	 */
	String generateCountSql(AutoSqlDataset dataset);

	/**
	 * Several dialects override this for data type 9, parsing the value as a boolean and emitting
	 * 1 or 0.
	 */
	String toSqlValue(int dataType, String value);

	/**
	 * The MySQL dialects return true here and append a limit clause in getPagingSql, with pageNo
	 * counted from 1.
	 */
	boolean supportsPagingSql();

	boolean supportsNestedSql();

	String getPagingSql(String sql, int pageSize, int pageNo);

	String getCountSql(String sql);

	String[] getKeyFieldArray(DBDataset dataset);

	String[] getUpdateFieldArray(DBDataset dataset);

	String generateRetrieveSql(DBDataset dataset);

	String generateInsertSql(DBDataset dataset);

	String generateModifySql(DBDataset dataset);

	String generateDeleteSql(DBDataset dataset);

	void resolveFieldData(PreparedStatement ps, int index, ReadRecord record, DBField field, String dbCharset, String logicCharset) throws SQLException,
			UnsupportedEncodingException;

	/**
	 * MySQLDialect's doResolveParameter takes the same arguments and binds parameterNames[i] to
	 * statement position i+1.
	 */
	void resolveParameters(PreparedStatement ps, String[] parameterNames, 
			VariantSet parameters, String dbCharset, String logicCharset) throws SQLException, UnsupportedEncodingException;
	
	/**
	 * 根据数据库连接的元数据信息，取得该连接所指向的数据库所包含的表/视图信息。
	 * @param dataSource 数据源的名称。
	 * @return 表/视图信息。
	 * @throws Exception
	 */
	List getTables(String dataSource) throws Exception;

	/**
	 * 根据数据库连接的元数据信息，取得指定表/视图的字段信息。
	 * @param dataSource 数据源的名称。
	 * @param table 表/视图的名称。
	 * @return 字段信息。
	 * @throws Exception
	 */
	List getTableColumns(String dataSource, String table) throws Exception;

	/**
	 * 根据数据库连接的元数据信息，取得指定表的主键字段信息。
	 * @param dataSource 数据源的名称。
	 * @param table 表的名称。
	 * @return 主键字段信息。
	 * @throws Exception
	 */
	List getTableKeyColumns(String dataSource, String table) throws Exception;

	/**
	 * 是否支持在一个Statement中执行多个SQL语句。
	 * @return boolean
	 */
	boolean supportsMultiStatement();
}
