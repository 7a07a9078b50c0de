/*
 * Small JDBC utilities: case-folding of identifiers, column-label lookup, and turning a result set
 * into a list. The list helpers go through consume, which closes the result set in a finally
 * block, and they wrap any failure in a RuntimeException.
 */
package com.brivavia.dorado.sql.ide;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class JDBCHelper {

	/**
	 * When the database does not support mixed-case identifiers, folds the name to the case it
	 * stores, so "Orders" becomes "ORDERS" on an upper-case database. Mixed-case databases get the
	 * name unchanged, and a null or empty name gives null.
	 */
	public static String getIdentifier(String name, DatabaseMetaData dbmd)
			throws Exception {
		if (name == null || name.length() <= 0) {
			return null;
		}
		if (!dbmd.supportsMixedCaseIdentifiers()) {
			if (dbmd.storesLowerCaseIdentifiers()) {
				name = name.toLowerCase();
			} else if (dbmd.storesUpperCaseIdentifiers()) {
				name = name.toUpperCase();
			}
		}
		return name;
	}

	public static String lookupColumnName(ResultSetMetaData resultSetMetaData,
			int columnIndex) throws SQLException {
		// The label reflects an alias such as AS total; the raw column name is used only when the
		// label is null or empty.
		String name = resultSetMetaData.getColumnLabel(columnIndex);
		if (name == null || name.length() < 1) {
			name = resultSetMetaData.getColumnName(columnIndex);
		}
		return name;
	}

	public static <T> T consume(ResultSet rs, ResultSetCallback<T> callback)
			throws SQLException {
		try {
			return callback.call(rs);
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public static interface RowMapper<T> {
		T mapRow(ResultSet rs) throws SQLException;
	}

	public static interface ResultSetCallback<T> {
		T call(ResultSet rs) throws SQLException;
	}

	public static List<String> list(ResultSet rs, final String columnName) {
		return JDBCHelper.toList(rs, new RowMapper<String>() {
			public String mapRow(ResultSet rs) throws SQLException {
				return rs.getString(columnName);
			}
		});
	}

	public static <T> List<T> toList(ResultSet rs, final RowMapper<T> rowMapper) {
		try {
			List<T> list = JDBCHelper.consume(rs,
					new ResultSetCallback<List<T>>() {
						public List<T> call(ResultSet rs) throws SQLException {
							List<T> list = new ArrayList<T>();
							while (rs.next()) {
								T row = rowMapper.mapRow(rs);
								list.add(row);
							}
							return list;
						}
					});
			return list;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static List<Map<String, String>> toList(ResultSet rs) {
		try {
			RowMapper<Map<String, String>> rowMapper = new RowMapper<Map<String, String>>() {

				private List<String> keys;

				public Map<String, String> mapRow(ResultSet rs)
						throws SQLException {
					// Keys are read from the metadata once, on the first row, and reused for later
					// rows. An empty result set returns an empty list without touching the
					// metadata.
					if (keys == null) {
						keys = toKeys(rs);
					}
					Map<String, String> map = new HashMap<String, String>(keys.size());
					for (int i = 1; i <= keys.size(); i++) {
						String key = keys.get(i - 1);
						String value = rs.getString(key);
						map.put(key, value);
					}
					return map;
				}

				private List<String> toKeys(ResultSet rs) throws SQLException {
					ResultSetMetaData metaData = rs.getMetaData();
					int count = metaData.getColumnCount();
					List<String> keys = new ArrayList<String>(count);
					for (int i = 1; i <= count; i++) {
						String name = lookupColumnName(metaData, i);
						keys.add(name);
					}
					return keys;
				}
			};
			List<Map<String, String>> list = JDBCHelper.toList(rs, rowMapper);
			return list;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
