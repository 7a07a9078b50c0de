/*
 * Adapts the default dialect to DB2 by paging queries with a ROW_NUMBER() column named D_R_N and
 * hiding that column, matched case-insensitively, both when fields are built from result metadata
 * and when row values are loaded. Every column is reported writable.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Record;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class DB2Dialect extends DefaultDialect {
	public DB2Dialect() {
		this.lineDelimiter = " ";
	}

	protected void createField(Dataset dataset, ResultSetMetaData rsmd, int i,
			boolean writable) throws SQLException {
		// D_R_N is the row number column added by getPagingSql
		if ("D_R_N".equalsIgnoreCase(rsmd.getColumnName(i))) {
			return;
		}
		super.createField(dataset, rsmd, i, writable);
	}

	protected void loadFieldData(ResultSet resultSet, Record record,
			String name, int columnIndex, String clientCharset,
			String databaseCharset) throws SQLException,
			UnsupportedEncodingException {
		// Matched by column name here, since this path is given the name rather than the metadata.
		if ("D_R_N".equalsIgnoreCase(name)) {
			return;
		}
		super.loadFieldData(resultSet, record, name, columnIndex, clientCharset,
				databaseCharset);
	}

	public String getPagingSql(String sql, int pagesize, int pageno) {
		// Rows are numbered from 1, so page 3 of size 10 gives skip 20 and end 30, keeping rows 21
		// to 30.
		int skip = pagesize * (pageno - 1);
		int end = skip + pagesize;
		// The first page needs only the upper bound, since D_R_N never falls below 1.
		boolean limitSkip = (pageno > 1);
		StringBuffer buffer = new StringBuffer(sql.length() + 100);
		buffer
				.append(
						"SELECT * FROM (SELECT ROW_NUMBER() over () AS D_R_N, ROWS1.* FROM ( ");
		buffer.append(sql);
		if (limitSkip) {
			buffer.append(" ) AS ROWS1) AS ROWS2 WHERE D_R_N <= ")
					.append(end).append(" AND ").append("D_R_N")
					.append(" > ").append(skip);
		} else {
			buffer.append(" ) AS ROWS1) AS ROWS2 WHERE D_R_N <= ")
					.append(pagesize);
		}
		return buffer.toString();
	}

	public boolean supportsPagingSql() {
		return true;
	}

	protected boolean isFieldWritable(ResultSetMetaData rsmd, int i)
			throws SQLException {
		return true;
	}

}
