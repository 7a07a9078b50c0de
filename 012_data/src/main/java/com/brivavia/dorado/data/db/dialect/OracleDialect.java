/*
 * Specialises the default dialect for Oracle: it builds paged, count, query, insert, update and
 * delete SQL, binds record values to prepared statements and reads table and key metadata over
 * JDBC. Paging wraps a query so rows carry a rownum_ column, which createField and loadFieldData
 * then skip. Query and count generation share one context per call: getFromSql records which join
 * tables are needed, and getJoinSql reads that set to write Oracle (+) join conditions, so the
 * from part must be built first. Fields with an oracle.sequence property are filled by that
 * sequence's nextval on insert instead of by a bound parameter.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.common.ds.ConnectionHelper;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.ReadRecord;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.db.AutoSqlDataset;
import com.brivavia.dorado.data.db.DBDataset;
import com.brivavia.dorado.data.db.DBField;
import com.brivavia.dorado.data.db.JoinTable;
import com.brivavia.dorado.utils.DoradoRuntimeException;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.variant.VariantHelper;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class OracleDialect extends DefaultDialect {
	/**
	 * Alias that getPagingSql gives the row number column; createField and loadFieldData match it
	 * case-insensitively so it never becomes a dataset field or value.
	 */
	private static final String ROWNUM_COLUMN = "rownum_";
	/**
	 * Schema whose tables and views getTables leaves out of its result.
	 */
	private static final String SYSTEM_SCHEMA = "SYSTEM";

	protected void createField(Dataset dataset, ResultSetMetaData rsmd,
			int i, boolean create) throws SQLException {
		String name = rsmd.getColumnName(i);
		// The paging wrapper's extra column is dropped here; every other column is created by the
		// default dialect.
		if (ROWNUM_COLUMN.equalsIgnoreCase(name)) {
			return;
		}
		super.createField(dataset, rsmd, i, create);
	}

	protected void loadFieldData(ResultSet rs, Record record, String name,
			int dataType, String dbCharSet, String logicCharSet,
			boolean nullable) throws SQLException, UnsupportedEncodingException {
		// Skipping the paging column keeps loading in step with createField, which created no
		// field for it.
		if (ROWNUM_COLUMN.equalsIgnoreCase(name)) {
			return;
		}
		super.loadFieldData(rs, record, name, dataType, dbCharSet,
				logicCharSet, nullable);
	}

	@Override
	public String getPagingSql(String sql, int pageSize, int pageIndex) {
		// Page numbers start at 1: for pageSize 10 and pageIndex 3, offset is 20 and the outer
		// filter below keeps rownum_ 21 through 30; pageIndex 1 gives offset 0, rows 1 to 10.
		int offset = pageSize * (pageIndex - 1);
		boolean hasOffset = pageIndex > 1;
		hasOffset = true;

		StringBuffer pagingSelect = new StringBuffer(sql.length() + 100);
		if (hasOffset) {
			// rownum is numbered in the middle select and aliased as rownum_ so the outermost
			// query can filter on it after the whole numbered set is built.
			pagingSelect
					.append("SELECT * FROM ( SELECT row_.*, rownum rownum_ FROM ( ");
		} else {
			pagingSelect.append("SELECT * FROM ( ");
		}
		pagingSelect.append(sql);
		if (hasOffset) {
			// Upper bound offset + pageSize and strict lower bound offset select pageSize rows,
			// fewer on the last page.
			pagingSelect
					.append(" ) row_ ) WHERE rownum_ <= " + (offset + pageSize)
							+ " AND " + ROWNUM_COLUMN + " > " + offset);
		} else {
			pagingSelect.append(" ) WHERE rownum <= " + pageSize);
		}

		return pagingSelect.toString();
	}

	@Override
	public boolean supportsPagingSql() {
		return true;
	}

	/**
	 * Value of the field's oracle.sequence property, the sequence name spliced into INSERT SQL as
	 * name.nextval.
	 */
	private String getSequenceProperty(DBField field) {
		return field.properties().getString("oracle.sequence");
	}

	/**
	 * A field counts as sequence-fed when that property is non-empty.
	 */
	private boolean isSequenceField(DBField field) {
		String sequence = getSequenceProperty(field);
		return StringHelper.isNotEmpty(sequence);
	}

	/**
	 * Names of updatable DBFields of the dataset's origin table, in dataset order, excluding
	 * sequence fields; a field with no table counts as the origin table's, and table names compare
	 * case-insensitively. Fields that are not DBFields are never included. This order fixes the
	 * order of ? placeholders in INSERT and UPDATE SQL.
	 */
	public String[] getUpdateFieldArray(DBDataset dataset) {
		String table = dataset.getOriginTable();
		List<String> list = new ArrayList<String>();
		int fcount = dataset.getFieldCount();
		for (int i = 0; i < fcount; i++) {
			Field field = dataset.getField(i);
			if (field instanceof DBField) {
				DBField dbField = (DBField) field;
				String fieldTable = dbField.getTable();

				if (dbField.isUpdatable() && !isSequenceField(dbField)
						&& (StringHelper.isEmpty(fieldTable) || fieldTable
								.equalsIgnoreCase(table))) {
					list.add(field.getName());
				}
			}
		}

		fcount = list.size();
		String[] fields = new String[fcount];
		for (int i = 0; i < fcount; i++) {
			fields[i] = list.get(i);
		}
		return fields;
	}

	/**
	 * Same table filter as getUpdateFieldArray but keeps only sequence fields, updatable or not,
	 * so the two arrays never share a name.
	 */
	protected String[] getSequenceFieldArray(DBDataset dataset) {
		String table = dataset.getOriginTable();
		List<String> list = new ArrayList<String>();
		int fcount = dataset.getFieldCount();
		for (int i = 0; i < fcount; i++) {
			Field field = dataset.getField(i);
			if (field instanceof DBField) {
				DBField dbField = (DBField) field;
				String fieldTable = dbField.getTable();

				if (isSequenceField(dbField)
						&& (StringHelper.isEmpty(fieldTable) || fieldTable
								.equalsIgnoreCase(table))) {
					list.add(field.getName());
				}
			}
		}

		fcount = list.size();
		String[] fields = new String[fcount];
		for (int i = 0; i < fcount; i++) {
			fields[i] = list.get(i);
		}
		return fields;
	}

	/**
	 * @see com.brivavia.dorado.data.db.dialect.Dialect#generateInsertSql(com.brivavia.dorado.data.db.DBDataset)
	 */
	public String generateInsertSql(DBDataset dataset) {
		// Parameters bind to update fields only, in array order; sequence columns take no
		// parameter.
		String[] updateFields = getUpdateFieldArray(dataset);
		String[] sequenceFields = getSequenceFieldArray(dataset);

		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO ").append(dataset.getOriginTable())
				.append(" (");

		for (int i = 0; i < updateFields.length; i++) {
			DBField field = (DBField) dataset.getField(updateFields[i]);

			if (field == null) {
				throw new IllegalArgumentException("Invalid update field \""
						+ updateFields[i] + "\"!");
			}

			if (i > 0) {
				sql.append(", ");
			}
			sql.append(field.getOriginField());
		}

		for (int i = 0; i < sequenceFields.length; i++) {
			DBField field = (DBField) dataset.getField(sequenceFields[i]);

			if (field == null) {
				throw new IllegalArgumentException(
						"Invalid sequence field \"" + sequenceFields[i]
								+ "\"!");
			}

			// A comma goes before the first sequence column only when update columns precede it.
			if (updateFields.length > 0 || i > 0) {
				sql.append(", ");
			}
			sql.append(field.getOriginField());
		}

		sql.append(") VALUES (");

		for (int i = 0; i < updateFields.length; i++) {
			if (i > 0) {
				sql.append(",");
			}
			sql.append("?");
		}

		for (int i = 0; i < sequenceFields.length; i++) {
			DBField field = (DBField) dataset.getField(sequenceFields[i]);
			if (updateFields.length > 0 || i > 0) {
				sql.append(",");
			}
			// Each sequence column gets its sequence's next value in place of a placeholder; e.g.
			// update fields A, B and sequence field ID with property SEQ_T give INSERT INTO T (A,
			// B, ID) VALUES (?,?,SEQ_T.nextval), using origin column names.
			sql.append(getSequenceProperty(field) + ".nextval");
		}

		sql.append(")");
		String s = sql.toString();
		Log.debug("INSERT-SQL: " + s);
		return s;
	}

	/**
	 * Builds SELECT SQL from the dataset's columns, joins, filter, grouping and sort; with
	 * loadData false it keeps the column list but adds a never-true condition, so running it
	 * returns result metadata and no rows.
	 */
	public String generateQuerySql(AutoSqlDataset dataset, boolean loadData) {
		StringBuffer result = new StringBuffer();
		SqlGenerationContext context = new SqlGenerationContext();
		initSqlGenerationContext(context, dataset);

		StringBuffer whereSql = getWhereSql(context);
		// getFromSql must run before getJoinSql: it fills the context's join-table set that
		// getJoinSql reads.
		StringBuffer fromSql = getFromSql(context);
		StringBuffer joinSql = getJoinSql(context);
		StringBuffer columnSql = getColumnsSql(context);
		StringBuffer sortSql = getSortSql(context);
		StringBuffer groupSql = getGroupSql(context);

		result.append("SELECT ");
		if (dataset.isDistinct()) {
			result.append("DISTINCT ");
		}
		result.append(lineDelimiter);
		result.append(columnSql);
		result.append("FROM " + lineDelimiter);
		result.append(fromSql);

		if (!loadData) {
			result.append("WHERE " + lineDelimiter);
			// (1=2) replaces join and filter conditions entirely, since no row can match anyway.
			result.append("(1=2) " + lineDelimiter);
		} else if (joinSql.length() > 0 || whereSql.length() > 0) {
			result.append("WHERE " + lineDelimiter);
			if (joinSql.length() > 0) {
				result.append(joinSql);
				result.append(lineDelimiter);
			}
			if (whereSql.length() > 0) {
				// The filter is parenthesised after the join conditions so an OR inside it cannot
				// escape the AND.
				if (joinSql.length() > 0) {
					result.append(" AND (" + lineDelimiter);
					result.append(whereSql);
					result.append(")" + lineDelimiter);
				} else {
					result.append(whereSql);
				}
			}
		}

		if (groupSql.length() > 0) {
			result.append("GROUP BY " + lineDelimiter);
			result.append(groupSql);
		}

		if (sortSql.length() > 0) {
			result.append("ORDER BY " + lineDelimiter);
			result.append(sortSql);
		}

		return result.toString();
	}

	/**
	 * @see com.brivavia.dorado.data.db.dialect.DefaultDialect#generateCountSql(com.brivavia.dorado.data.db.AutoSqlDataset)
	 */
	@Override
	public String generateCountSql(AutoSqlDataset dataset) {
		StringBuffer result = new StringBuffer();

		SqlGenerationContext context = new SqlGenerationContext();
		context.setForCountSql(true);
		initSqlGenerationContext(context, dataset);

		StringBuffer whereSql = getWhereSql(context);
		StringBuffer fromSql = getFromSql(context);
		StringBuffer joinSql = getJoinSql(context);
		StringBuffer groupSql = getGroupSql(context);

		if (dataset.isDistinct()) {
			result.append("SELECT COUNT(1) as record_count FROM ("
					+ lineDelimiter);
		}

		result.append("SELECT " + lineDelimiter);
		if (dataset.isDistinct()) {
			StringBuffer columnSqr = getColumnsSql(context);
			result.append("DISTINCT " + columnSqr);
		} else {
			result.append("COUNT(1)");
			result.append(" AS record_count " + lineDelimiter);
		}
		result.append("FROM " + lineDelimiter);
		result.append(fromSql);

		if (joinSql.length() > 0 || whereSql.length() > 0) {
			result.append("WHERE " + lineDelimiter);
			if (joinSql.length() > 0) {
				result.append(joinSql);
				result.append(lineDelimiter);
			}
			if (whereSql.length() > 0) {
				if (joinSql.length() > 0) {
					result.append(" AND (" + lineDelimiter);
					result.append(whereSql);
					result.append(")" + lineDelimiter);
				} else {
					result.append(whereSql);
				}
			}
		}

		if (groupSql.length() > 0) {
			result.append("GROUP BY " + lineDelimiter);
			result.append(groupSql);
		}

		if (dataset.isDistinct()) {
			// Closes the subquery opened for DISTINCT.
			result.append(lineDelimiter + ")");
		}

		return result.toString();
	}

	@Override
	protected StringBuffer getFromSql(SqlGenerationContext context) {
		StringBuffer sql = new StringBuffer();
		AutoSqlDataset dataset = context.getDataset();

		Set selectTables = context.getSelectRelativeTables();
		Set whereTables = context.getWhereRelativeTables();
		Set groupTables = context.getGroupRelativeTables();
		Set sortTables = context.getSortRelativeTables();
		Set joinTables = context.getJoinRelativeTables();

		sql.append(dataset.getOriginTable());

		ObjectCollection joins = dataset.joins();
		final int jCount = joins.size();
		for (int i = 0; i < jCount; i++) {
			JoinTable joinTable = (JoinTable) joins.get(i);
			String name = joinTable.getName();
			String sourceTableName = joinTable.getSourceTable();
			if (StringHelper.isEmpty(sourceTableName)) {
				sourceTableName = dataset.getOriginTable();
			}
			// && binds tighter than ||: a join is needed if the filter, sort or grouping
			// references it, or if it is selected (or join escaping is off) and is not a
			// select_expression join on the origin table. E.g. with escaping on and select
			// expressions supported, a select_expression join from the origin table used only in
			// the column list is left out.
			if ((whereTables.contains(name) || sortTables.contains(name) || groupTables
					.contains(name))
					|| (!context.isExcapeJoinTableEnabled() || selectTables
							.contains(name))
					&& !(context.isSupportsSelectExpression()
							&& sourceTableName.equals(dataset.getOriginTable()) && "select_expression"
							.equals(joinTable.getJoinMode()))) {
				// Adding the source table's name means a join of that name is listed and
				// conditioned too.
				if (!sourceTableName.equals(dataset.getOriginTable())) {
					joinTables.add(sourceTableName);
				}
				joinTables.add(name);
			}
		}

		// Second pass keeps dataset join order in the FROM list regardless of which join triggered
		// an addition.
		for (int i = 0; i < jCount; i++) {
			JoinTable joinTable = (JoinTable) joins.get(i);
			String name = joinTable.getName();
			if (joinTables.contains(name)) {
				sql.append(",\n" + joinTable.getOriginTable() + " " + name);
			}
		}
		sql.append("\n");
		return sql;
	}

	@Override
	protected StringBuffer getJoinSql(SqlGenerationContext context) {
		AutoSqlDataset dataset = context.getDataset();
		Set joinTables = context.getJoinRelativeTables();
		ObjectCollection joins = dataset.joins();

		StringBuffer sql = new StringBuffer();
		final int jCount = joins.size();
		for (int i = 0; i < jCount; i++) {
			JoinTable joinTable = (JoinTable) joins.get(i);
			String name = joinTable.getName();
			if (joinTables.contains(name)) {
				String sourceTableName = joinTable.getSourceTable();
				if (StringHelper.isEmpty(sourceTableName)) {
					sourceTableName = dataset.getOriginTable();
				}

				String keyFields = joinTable.getKeyFields();
				String sourceKeyFields = joinTable.getSourceKeyFields();
				// Without both key lists the join has no condition, so generation stops with an
				// exception.
				if (StringHelper.isEmpty(keyFields)
						|| StringHelper.isEmpty(sourceKeyFields)) {
					throw new DoradoRuntimeException("Join table " + name
							+ ": keyFields or sourceKeyFields undefined!");
				}
				String[] fields = StringUtils.split(keyFields, ',');
				String[] sourceFields = StringUtils
						.split(sourceKeyFields, ',');

				if (sql.length() > 0) {
					sql.append(" AND \n");
				}

				for (int j = 0; j < fields.length; j++) {
					if (j > 0) {
						sql.append(" AND \n");
					}

					// Oracle's (+) marks the side that may be missing: left_outer_join puts it on
					// the joined table, keeping all source rows; e.g. source ORDERS key CUST_ID
					// and join C key ID give (ORDERS.CUST_ID = C.ID(+)).
					if ("left_outer_join".equalsIgnoreCase(joinTable
							.getJoinMode())) {
						sql.append("(" + sourceTableName + "."
								+ sourceFields[j] + " = " + name + "."
								+ fields[j] + "(+))");
					} else if ("right_outer_join".equalsIgnoreCase(joinTable
							.getJoinMode())) {
						// right_outer_join moves (+) to the source side; any other mode is an
						// inner join.
						sql.append("(" + sourceTableName + "."
								+ sourceFields[j] + "(+) = " + name + "."
								+ fields[j] + ")");
					} else {
						sql.append("(" + sourceTableName + "."
								+ sourceFields[j] + " = " + name + "."
								+ fields[j] + ")");
					}
				}
			}
		}
		return sql;
	}

	/**
	 * Unquoted Oracle identifiers are stored in upper case, so metadata lookups upper-case names
	 * unless the dialect is case sensitive.
	 */
	protected String validateTableNameForMetaData(String table) {
		if (isCaseSensitive()) {
			return table;
		} else {
			return table.toUpperCase();
		}
	}

	protected String validateColumnNameForMetaData(String column) {
		if (isCaseSensitive()) {
			return column;
		} else {
			return column.toUpperCase();
		}
	}

	@SuppressWarnings("unchecked")
	public List getTables(String dataSource) throws Exception {
		List list = new ArrayList();
		Connection connection = null;

		connection = ConnectionHelper.getConnection(dataSource);
		try {
			DatabaseMetaData dbdm = connection.getMetaData();
			ResultSet rsTable = dbdm.getTables(null, dbdm.getUserName(), "%",
					new String[] { "TABLE", "VIEW" }); // 目前仅支持表和视图

			ResultSetMetaData rsmd = rsTable.getMetaData();
			int ccount = rsmd.getColumnCount();

			while (rsTable.next()) {
				if (StringUtils.equalsIgnoreCase(SYSTEM_SCHEMA,
						rsTable.getString("TABLE_SCHEM")))
					continue;

				Properties properties = new Properties();
				for (int i = 1; i <= ccount; i++) {
					String name = rsmd.getColumnName(i);
					String value = rsTable.getString(name);
					if (value != null) {
						properties.setProperty(name, value);
					}
				}
				list.add(properties);
			}
			rsTable.close();
		} finally {
			connection.close();
		}
		return list;
	}

	/**
	 * @see com.brivavia.dorado.data.db.dialect.DefaultDialect#getTableKeyColumns(java.lang.String,
	 *      java.lang.String)
	 */
	public List getTableKeyColumns(String dataSource, String table)
			throws Exception {
		String SPECIAL_KEY_COLUMN = "ROWID";
		List list = new ArrayList();
		Connection connection = null;

		connection = ConnectionHelper.getConnection(dataSource);
		try {
			DatabaseMetaData dbdm = connection.getMetaData();
			// Null catalog and schema leave those criteria out of the search; only the table name
			// narrows it.
			ResultSet rsColumn = dbdm.getBestRowIdentifier(null, null,
					validateTableNameForMetaData(table),
					DatabaseMetaData.bestRowTransaction,
					true);
			ResultSetMetaData rsmd = rsColumn.getMetaData();
			int ccount = rsmd.getColumnCount();
			while (rsColumn.next()) {
				// 忽略特殊的KEY字段
				if (SPECIAL_KEY_COLUMN.equalsIgnoreCase(rsColumn
						.getString("COLUMN_NAME"))) {
					continue;
				}

				Properties properties = new Properties();
				for (int i = 1; i <= ccount; i++) {
					String name = rsmd.getColumnName(i);
					String value = rsColumn.getString(name);
					if (value != null) {
						properties.setProperty(name, value);
					}
				}
				list.add(properties);
			}
			rsColumn.close();
		} finally {
			connection.close();
		}
		return list;
	}

	@Override
	public String toSqlValue(int dataType, String value) {
		switch (dataType) {
		case 9:
			return VariantHelper.parseBoolean(value) ? "1" : "0";
		default:
			return super.toSqlValue(dataType, value);
		}
	}

	/**
	 * Binds one record field to parameter index. An empty string value becomes SQL NULL for
	 * nullable fields, otherwise a zero-like default of the column's type; non-empty values are
	 * read from the record in the Java type matching the JDBC type. Text is converted from
	 * logicCharSet to dbCharSet when a database charset is set.
	 */
	public void resolveFieldData(PreparedStatement ps, int index,
			ReadRecord record, DBField field, String dbCharSet,
			String logicCharSet) throws SQLException,
			UnsupportedEncodingException {
		String name = field.getName();
		int sqlType = field.getSqlDataType();

		String value = record.getString(name);
		if (StringHelper.isEmpty(value)) {
			if (field.isNullable()) {
				ps.setNull(index, sqlType);
			} else {
				switch (sqlType) {
				case Types.BIT:
				case Types.TINYINT:
					ps.setBoolean(index, false);
					break;
				case Types.BIGINT:
				case Types.NUMERIC:
				case Types.DECIMAL:
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
					// Every numeric type, floating ones included, gets integer 0 as its default.
					ps.setInt(index, 0);
					break;
				case Types.LONGVARCHAR:
				case Types.CHAR:
				case Types.VARCHAR:
					ps.setString(index, "");
					break;
				case Types.DATE:
					// Date and time defaults are 0 milliseconds from the Java epoch.
					ps.setDate(index, new Date(0));
					break;
				case Types.TIME:
					ps.setTime(index, new Time(0));
					break;
				case Types.TIMESTAMP:
					ps.setTimestamp(index, new Timestamp(0));
					break;
				default:
					ps.setString(index, "");
				}
			}
		} else {
			switch (sqlType) {
			case Types.BIT:
			case Types.TINYINT:
				ps.setBoolean(index, record.getBoolean(name));
				break;
			case Types.BIGINT:
				ps.setLong(index, record.getLong(name));
				break;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				value = record.getString(name);
				if (StringHelper.isNotEmpty(dbCharSet)) {
					value = StringHelper.translate(value, logicCharSet,
							dbCharSet);
				}
				ps.setString(index, value);
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				ps.setBigDecimal(index, record.getBigDecimal(name));
				break;
			case Types.INTEGER:
				ps.setInt(index, record.getInt(name));
				break;
			case Types.SMALLINT:
				ps.setShort(index, record.getShort(name));
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				ps.setDouble(index, record.getDouble(name));
				break;
			case Types.REAL:
				ps.setFloat(index, record.getFloat(name));
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				// DATE and TIME values are bound as Timestamp too, keeping the full millisecond
				// value of record.getDate.
				ps.setTimestamp(index, new Timestamp(record.getDate(name)
						.getTime()));
				break;
			default:
				// Unlisted types are bound as text, with the same charset conversion as character
				// columns.
				value = record.getString(name);
				if (StringHelper.isNotEmpty(dbCharSet)) {
					value = StringHelper.translate(value, logicCharSet,
							dbCharSet);
				}
				ps.setString(index, value);
			}
		}
	}

	/**
	 * @see com.brivavia.dorado.data.db.dialect.Dialect#generateModifySql(com.brivavia.dorado.data.db.DBDataset)
	 */
	public String generateModifySql(DBDataset dataset) {
		String[] updateFields = getUpdateFieldArray(dataset);
		String[] keyFields = getKeyFieldArray(dataset);

		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ").append(dataset.getOriginTable()).append(" SET ");

		for (int i = 0; i < updateFields.length; i++) {
			DBField field = (DBField) dataset.getField(updateFields[i]);

			if (field == null) {
				throw new IllegalArgumentException("Invalid update field \""
						+ updateFields[i] + "\"!");
			}

			if (i > 0) {
				sql.append(", ");
			}
			sql.append(field.getOriginField() + "=?");
		}
		sql.append(" WHERE ");

		for (int i = 0; i < keyFields.length; i++) {
			DBField field = (DBField) dataset.getField(keyFields[i]);

			if (field == null) {
				throw new IllegalArgumentException("Invalid key field \""
						+ keyFields[i] + "\"!");
			}

			if (i > 0) {
				sql.append(" AND ");
			}
			// Oracle CHAR columns are blank-padded, so trimming the stored value lets an unpadded
			// key value match; OracleDialect_NotTrimCharFields compares them as stored.
			if (ifTrimCharTypeKeyFields()
					&& field.getSqlDataType() == Types.CHAR)
				sql.append("RTRIM(" + field.getOriginField() + ")=?");
			else
				sql.append(field.getOriginField() + "=?");
		}

		String s = sql.toString();
		Log.debug("MODFIY-SQL: " + s);
		return s;
	}

	/**
	 * @see com.brivavia.dorado.data.db.dialect.Dialect#generateDeleteSql(com.brivavia.dorado.data.db.DBDataset)
	 */
	public String generateDeleteSql(DBDataset dataset) {
		String[] keyFields = getKeyFieldArray(dataset);

		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append(dataset.getOriginTable())
				.append(" WHERE ");

		for (int i = 0; i < keyFields.length; i++) {
			DBField field = (DBField) dataset.getField(keyFields[i]);

			if (field == null) {
				throw new IllegalArgumentException("Invalid key field \""
						+ keyFields[i] + "\"!");
			}

			if (i > 0) {
				sql.append(" AND ");
			}
			if (ifTrimCharTypeKeyFields()
					&& field.getSqlDataType() == Types.CHAR)
				sql.append("RTRIM(" + field.getOriginField() + ")=?");
			else
				sql.append(field.getOriginField() + "=?");
		}

		String s = sql.toString();
		Log.debug("DELETE-SQL: " + s);
		return s;
	}

	/**
	 * True makes CHAR key columns compare through RTRIM in update and delete SQL.
	 */
	protected boolean ifTrimCharTypeKeyFields() {
		return true;
	}

	/**
	 * @see com.brivavia.dorado.data.db.dialect.DefaultDialect#getCountSql(java.lang.String)
	 */
	public String getCountSql(String sql) {
		// The query becomes a subquery aliased dorado_counttable; without nested SQL support there
		// is no count form, so it throws.
		if (supportsNestedSql()) {
			return "SELECT count(1) AS record_count FROM (" + sql
					+ ") dorado_counttable";
		}
		throw new UnsupportedOperationException("Nested SQL not supported");
	}

}
