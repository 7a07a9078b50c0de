/*
 * Adapts the default dialect for SQL Server: it reports no multi-statement support and writes data
 * type 9 values as 1 or 0 after parsing them as booleans.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.utils.variant.VariantHelper;

/**
 * 针对“Microsoft SQL Server”数据库的数据库方言实现类。
 */
public class MSSQLDialect extends DefaultDialect {

	public boolean supportsMultiStatement() {
		return false;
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
