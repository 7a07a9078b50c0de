/*
 * Adapts the default dialect for SQL Server through the jTDS driver. It reports multi-statement
 * support, logs each statement at debug level before preparing it, and writes data type 9 values
 * as 1 or 0.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.variant.VariantHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 针对“Microsoft SQL Server ”数据库的数据库方言实现类，使用了JTDS的JDBC驱动。
 */
public class MSSQL_JTDS_Dialect extends DefaultDialect {

	public boolean supportsMultiStatement() {
		return true;
	}

	public PreparedStatement getStatement(Connection connection, String statement) throws SQLException {
		Log.debug(statement);
		return connection.prepareStatement(statement);
	}
	
	public String toSqlValue(int dataType, String value) {
		switch (dataType) {
		case 9:
			return VariantHelper.parseBoolean(value) ? "1" : "0";
		default:
			return super.toSqlValue(dataType, value);
		}
	}

}
