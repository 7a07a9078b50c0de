/*
 * Adapts the default dialect for MySQL 3. Distinct datasets get no count SQL, each prepared
 * statement is logged at debug level, and paging appends a limit clause. The default join mode is
 * left_outer_join, and data type 9 values are written as 1 or 0.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.db.AutoSqlDataset;
import com.brivavia.dorado.utils.variant.VariantHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 针对MySQL 3.x数据库的数据库方言实现类。
 */
public class MySQL3Dialect extends DefaultDialect {

	public String generateCountSql(AutoSqlDataset dataset) {
		// Distinct查询不生成计数SQL
		if (dataset.isDistinct()) {
			return null;
		} else {
			return super.generateCountSql(dataset);
		}
	}
	
	public PreparedStatement getStatement(Connection connection, String statement) throws SQLException {
		Log.debug(statement);
		return connection.prepareStatement(statement);
	}

	public String getPagingSql(String sql, int pageSize, int pageNo) {
		// Page numbers start at 1: pageSize 20 and pageNo 3 give offset 40 and " limit 40, 20",
		// while page 1 or below gives just " limit 20".
		int offset = pageSize * (pageNo - 1);
		boolean isPaging = (pageNo  > 1);
	
		StringBuffer pagingSql = new StringBuffer();
		
		pagingSql.append(sql);
		
		pagingSql.append(isPaging ?	
				new StringBuffer().append(" limit ").append(offset).append(", ").append(pageSize).toString() : 
					new StringBuffer().append(" limit ").append(pageSize).toString());
		
		return pagingSql.toString();
	}	

	public boolean supportsPagingSql() {
		return true;
	}

	public String getDefaultJoinMode() {
		return "left_outer_join";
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
