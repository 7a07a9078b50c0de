/*
 * Turns each row of a JDBC result set into a Record keyed by column name, reading only the columns
 * given at construction.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.iapi.IJdbcColumn;
import com.brivavia.dorado.jdbc.iapi.IJdbcType;
import com.brivavia.dorado.jdbc.iapi.sql.IRecordRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 结构rs为{@link Record}对象的RowMapper。
 * 
 * 
 */
public class RecordRowMapper implements IRecordRowMapper {
	private IJdbcColumn[] columns;

	public RecordRowMapper(IJdbcColumn[] columns) {
		this.columns = columns;
	}

	@Override
	public Record mapRow(ResultSet rs, int rowNum) throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>(columns.length);
		for (IJdbcColumn c : columns) {
			String columnName = c.getName();
			IJdbcType jdbcType = c.getJdbcType();
			Object dbValue;
			// A column with a JDBC type converts the value itself; without one, the driver's
			// default object for that column is stored as is.
			if (jdbcType != null) {
				dbValue = jdbcType.fromDB(rs, columnName);
				map.put(columnName, dbValue);
			} else {
				dbValue = rs.getObject(columnName);
				map.put(columnName, dbValue);
			}
		}
		return new Record(map);
	}

}
