/*
 * Translates between JDBC and the framework's datasets in both directions. It builds dataset
 * fields from ResultSetMetaData and copies rows into records, with client-side paging and optional
 * total counting. It generates SELECT and COUNT SQL for an auto-SQL dataset from its fields,
 * joins, match rules and sort rules, and generates key-based retrieve, insert, update and delete
 * statements with '?' placeholders. It binds record values and named parameters into
 * PreparedStatements and lists table, column and row-identifier metadata. Query generation shares
 * one SqlGenerationContext per statement: clause builders fill its table sets and flags, and later
 * builders read them, so the call order in generateQuerySql and generateCountSql matters.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.ds.ConnectionHelper;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.FieldSet;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.ReadRecord;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.db.AndOrMatchRule;
import com.brivavia.dorado.data.db.AutoDBField;
import com.brivavia.dorado.data.db.AutoSqlDataset;
import com.brivavia.dorado.data.db.BaseMatchRule;
import com.brivavia.dorado.data.db.CommonMatchRule;
import com.brivavia.dorado.data.db.DBDataset;
import com.brivavia.dorado.data.db.DBField;
import com.brivavia.dorado.data.db.JoinTable;
import com.brivavia.dorado.data.db.MatchRule;
import com.brivavia.dorado.data.db.SortRule;
import com.brivavia.dorado.data.db.SqlMatchRule;
import com.brivavia.dorado.utils.DoradoRuntimeException;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.variant.DataType;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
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
import java.util.regex.Matcher;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * SQL语法处理类，用于处理SQL语法的差异。
 */
public class DefaultDialect implements Dialect {
	/**
	 * Marker value for a match rule. getBaseMatchRuleSql turns it into IS NULL, IS NOT NULL or an
	 * empty IN list for the =, <> and in operators instead of comparing against the literal text.
	 */
	public static final String NULL_VALUE = "$null";

	/**
	 * Appended after each clause keyword and each generated fragment, so every part of the
	 * generated SQL starts on a new, indented line. It is protected so subclasses emit the same
	 * layout.
	 */
	protected String lineDelimiter = "\n ";
	/**
	 * When true, parseDataType gives TIME and TIMESTAMP columns the same code as DATE (10), so all
	 * three are read through getDate. The constructor overwrites it from the
	 * data.sql.alwaysUseDate setting.
	 */
	private boolean alwaysUseDate = true;
	/**
	 * Starts true and is cleared only by the constructor. getDeclaredMethod sees only methods
	 * declared directly on the runtime class, so a subclass that merely inherits the six-argument
	 * overload is switched to the seven-argument form.
	 */
	private boolean useOldVersionLoadFieldData = true; // 是否使用旧版本的loadFieldData(ResultSet rs, Record record, String name, int dataType, String dbCharSet, String logicCharSet)而不是新版本的loadFieldData(ResultSet rs, Record record, String name, int dataType, String dbCharSet, String logicCharSet,boolean nullable)。

	/**
	 * Class objects used for the reflective lookup in the constructor; filled on first use through
	 * classForName and then shared by every instance.
	 */
	static Class resultSetClass;

	static Class recordClass;

	static Class stringClass;

	/**
	 * Reads the date setting first, then decides which loadFieldData overload loadRecord will call
	 * for this instance.
	 */
	public DefaultDialect() {
		alwaysUseDate = Setting.getBoolean("data.sql.alwaysUseDate", true);

		// 当前类未声明旧版本的loadFieldData时，改用带nullable参数的新版本。
		if (Setting.getBoolean("fixBug_080902A")) {
			// getDeclaredMethod throws NoSuchMethodException when the runtime class does not
			// declare the overload itself. Any exception raised by the lookup clears the flag.
			try {
				getClass()
						.getDeclaredMethod(
								"loadFieldData",
								(resultSetClass == null ? resultSetClass = classForName("java.sql.ResultSet")
										: resultSetClass),
								(recordClass == null ? recordClass = classForName("com.brivavia.dorado.data.Record")
										: recordClass),
								(stringClass == null ? stringClass = classForName("java.lang.String")
										: stringClass),
								Integer.TYPE,
								(stringClass == null ? stringClass = classForName("java.lang.String")
										: stringClass),
								(stringClass == null ? stringClass = classForName("java.lang.String")
										: stringClass));
			} catch (Exception ex) {
				useOldVersionLoadFieldData = false;
			}
		}
	}

	/**
	 * Reports identifiers as case-insensitive for this dialect.
	 */
	public boolean isCaseSensitive() {
		return false;
	}

	/**
	 * "left_outer_join" is one of the mode strings getJoinSql matches case-insensitively to emit
	 * LEFT OUTER JOIN.
	 */
	public String getDefaultJoinMode() {
		return "left_outer_join";
	}

	/**
	 * Logs the SQL text, then prepares it with prepareCall, so the returned object is a
	 * CallableStatement typed as a PreparedStatement.
	 */
	public PreparedStatement getStatement(Connection connection, String sql)
			throws SQLException {
		Log.debug(sql);
		return connection.prepareCall(sql);
	}

	/**
	 * 根据ResultSetMetaData对象的信息创建数据集中的字段。
	 * 
	 * @param dataset
	 *            数据集对象。
	 * @param rsmd
	 *            ResultSetMetaData对象。
	 */
	public void createFields(Dataset dataset, ResultSetMetaData rsmd)
			throws SQLException {
		// New fields are added only when the dataset auto-creates fields or has none yet. Fields
		// that already exist are still updated column by column in createField, whichever way this
		// flag is set.
		boolean create = dataset.isAutoCreateFields()
				|| dataset.getFieldCount() == 0;

		// JDBC column indexes are 1-based, so the loop runs from 1 to the column count inclusive.
		int colCount = rsmd.getColumnCount();
		for (int i = 1; i <= colCount; i++) {
			createField(dataset, rsmd, i, create);
		}
	}

	/**
	 * 根据ResultSetMetaData对象的信息创建数据集中的字段。
	 * 
	 * @param dataset
	 *            数据集对象。
	 * @param rsmd
	 *            ResultSetMetaData对象。
	 * @param i
	 *            字段索引位置。
	 * @param create
	 *            是否需要在数据集中创建字段。
	 */
	protected void createField(Dataset dataset, ResultSetMetaData rsmd, int i,
			boolean create) throws SQLException {
		// Columns are matched to dataset fields by column name, not by label. The label is used
		// only as the display label of a newly created field.
		String name = rsmd.getColumnName(i);

		DBField dbfield = null;
		Field field = dataset.getField(name);

		// A column with no matching field is ignored when create is false: dbfield stays null and
		// no metadata is recorded for it.
		if (field == null) {
			if (create) {
				field = dataset.addField(name);
				field.setLabel(rsmd.getColumnLabel(i));
				field.setDataType(parseDataType(rsmd.getColumnType(i),
						rsmd.getScale(i)));
				// Only DBField instances receive the source column, table and SQL type; a plain
				// Field gets just its name, label and data type.
				if (field instanceof DBField) {
					dbfield = (DBField) field;
					dbfield.setOriginField(rsmd.getColumnName(i));
					dbfield.setTable(rsmd.getTableName(i));
					dbfield.setSqlDataType(rsmd.getColumnType(i));
				}
			}
		} else {
			// A data type of 0 means the field has not been typed yet, so the column type fills
			// it. An explicit type on an existing field is kept.
			if (field.getDataType() == 0) {
				field.setDataType(parseDataType(rsmd.getColumnType(i),
						rsmd.getScale(i)));
			}
			// The SQL type is refreshed on every existing DBField. resolveFieldData later picks
			// its JDBC setter from this value.
			if (field instanceof DBField) {
				dbfield = (DBField) field;
				dbfield.setSqlDataType(rsmd.getColumnType(i));
			}
		}

		// Nullability and driver metadata are stored for both new and existing DBFields. The
		// nullable flag drives null detection in loadFieldData and setNull in resolveFieldData.
		if (dbfield != null) {
			dbfield.setNullable(parseNullable(rsmd.isNullable(i)));

			MetaData properties = dbfield.properties();
			properties.setInt("columnDisplaySize", rsmd.getColumnDisplaySize(i));
			properties.setInt("precision", rsmd.getPrecision(i));
			properties.setInt("scale", rsmd.getScale(i));
			properties.setBoolean("isAutoIncrement", rsmd.isAutoIncrement(i));
			properties.setBoolean("isCaseSensitive", rsmd.isCaseSensitive(i));
			properties.setBoolean("isCurrency", rsmd.isCurrency(i));
		}
	}

	/**
	 * Treats a column as writable when the driver reports either the possible or the definite
	 * write flag.
	 */
	protected boolean isFieldWritable(ResultSetMetaData rsmd, int i)
			throws SQLException {
		return rsmd.isWritable(i) || rsmd.isDefinitelyWritable(i);
	}

	/**
	 * 返回SQL数据类型对应的属性类型。
	 * 
	 * @param sqlDataType
	 *            SQL数据类型。
	 * @param scale
	 *            小数位数。
	 * @return 属性类型。
	 */
	public int parseDataType(int sqlDataType, int scale) {
		// The returned codes match the getters used in loadFieldData: 1 string, 3 short, 4 int, 5
		// long, 6 float, 7 double, 9 boolean and 10 to 12 date and time. Any other SQL type keeps
		// 0, which loadFieldData reads as a string. BIT and TINYINT both map to the boolean code
		// 9.
		int dataType = 0;
		switch (sqlDataType) {
		case Types.VARCHAR:
		case Types.CHAR:
		case Types.LONGVARCHAR:
			dataType = 1;
			break;
		case Types.INTEGER:
			dataType = 4;
			break;
		case Types.BIGINT:
			dataType = 5;
			break;
		case Types.TINYINT:
			dataType = 9;
			break;
		case Types.SMALLINT:
			dataType = 3;
			break;
		case Types.REAL:
			dataType = 6;
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			// Example: NUMERIC(10,2) has scale 2 and becomes 7, read with getDouble; NUMERIC(10,0)
			// has scale 0 and becomes 5, read with getLong.
			if (scale > 0)
				dataType = 7;
			else
				dataType = 5;
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			dataType = 7;
			break;
		case Types.BIT:
			dataType = 9;
			break;
		case Types.TIME:
		case Types.DATE:
		case Types.TIMESTAMP:
			dataType = 10;
			break;
		}
		// Only with alwaysUseDate off are time-of-day and timestamp columns split out. Example: a
		// TIMESTAMP column becomes 12 and is read with getTimestamp, so its time part is kept.
		if (dataType == 10 && !alwaysUseDate) {
			if (sqlDataType == Types.TIME)
				dataType = 11;
			else if (sqlDataType == Types.TIMESTAMP)
				dataType = 12;
		}
		return dataType;
	}

	/**
	 * 根据JDBC的可空标志返回字段是否允许空值，未知时视为允许。
	 */
	protected boolean parseNullable(int isNullable) {
		// Defaults to true, so columnNullableUnknown and any unexpected value are treated as
		// nullable.
		boolean nullable = true;
		switch (isNullable) {
		case ResultSetMetaData.columnNoNulls:
			nullable = false;
			break;
		case ResultSetMetaData.columnNullable:
			nullable = true;
			break;
		case ResultSetMetaData.columnNullableUnknown:
			break;
		}
		return nullable;
	}

	/**
	 * 从JDBC的ResultSet中读取数据到数据集。
	 * 
	 * @param dataset
	 *            目标数据集。
	 * @param rs
	 *            JDBC的ResultSet对象。
	 * @param isPagingResult
	 *            是否是分页返回的结果集。
	 */
	public int loadRecords(Dataset dataset, ResultSet rs,
			boolean isPagingResult, boolean calculateRecordCount,
			String dbCharSet, String logicCharSet) throws SQLException,
			UnsupportedEncodingException {
		// Counts rows: skipped rows, then loaded rows, then any rows after the page. When
		// calculateRecordCount is true the method returns this total; otherwise it returns only
		// the number of records inserted.
		int row = 0;

		// With a page size set and a result set that is not already cut to one page, rows of
		// earlier pages are skipped. pageIndex is 1-based: pageSize 20 and pageIndex 3 skip 40
		// rows. Without a page size, at most the data.maxRecordCountInDataset setting (default
		// 5000) rows are loaded.
		int pageSize = dataset.getPageSize();
		int skipCount = 0;
		if (pageSize > 0) {
			if (!isPagingResult) {
				skipCount = pageSize * (dataset.getPageIndex() - 1);
			}
		} else {
			pageSize = Setting.getInt("data.maxRecordCountInDataset", 5000);
		}

		boolean totalKnown = false;
		if (skipCount > 0) {
			// A scrollable cursor can jump. With counting on, last() and getRow() give the total
			// at once, and absolute(skipCount) puts the cursor on row 40 so the next call to
			// next() returns row 41. When the total is at or below skipCount the cursor stays
			// after last() and the page comes back empty.
			if (rs.getType() != ResultSet.TYPE_FORWARD_ONLY) {
				if (calculateRecordCount) {
					rs.last();
					row = rs.getRow();
					totalKnown = true;
					if (row > skipCount) {
						rs.absolute(skipCount);
					}
				} else {
					// Without counting, the cursor jumps straight to the last skipped row and row
					// stays 0, which is fine because only loadedCount is returned in this case.
					rs.absolute(skipCount);
				}
			} else {
				// A forward-only cursor must be stepped through. The loop stops early if the
				// result has fewer rows than skipCount, and row counts only the rows actually
				// passed.
				for (int i = 0; i < skipCount; i++) {
					if (!rs.next()) {
						break;
					}
					row++;
				}
			}
		}

		// isLast becomes true only when the cursor runs out before the page is full. That tells
		// the counting step below that no rows remain.
		boolean isLast = false;
		int loadedCount = 0;
		for (int i = 0; i < pageSize; i++) {
			if (!rs.next()) {
				isLast = true;
				break;
			} else {
				Record record = dataset.insertRecord();
				loadRecord(dataset, record, rs, dbCharSet, logicCharSet);
				// When the total was taken from last() it already includes this page. loadedCount
				// then stays 0 so row is not counted twice, and the return goes through the
				// calculateRecordCount branch.
				if (!totalKnown) {
					loadedCount++;
				}
			}
		}
		row += loadedCount;

		// Counts the remaining rows by stepping through them. Example: forward-only, 100 rows,
		// page 3 of 20: 40 skipped + 20 loaded = 60, then this loop adds 40 to give 100.
		if (calculateRecordCount && !totalKnown && isLast == false) {
			while (rs.next()) {
				row++;
			}
		}

		// Leaves the dataset's current record on its first record after the inserts.
		dataset.moveFirst();

		if (calculateRecordCount) {
			return row;
		} else {
			return loadedCount;
		}
	}

	/**
	 * 从JDBC的ResultSet中读取一笔数据到数据集中的某一条记录。
	 * 
	 * @param dataset
	 *            目标数据集。
	 * @param record
	 *            目标记录。
	 * @param rs
	 *            JDBC的ResultSet对象。
	 */
	public void loadRecord(Dataset dataset, Record record, ResultSet rs,
			String dbCharSet, String logicCharSet) throws SQLException,
			UnsupportedEncodingException {

		// Column names and data types are resolved once per row from the dataset's fields. A
		// missing field gives type 0, which is read as a string.
		ResultSetMetaData rsmd = rs.getMetaData();

		// 先获取各列的名称及对应字段的数据类型。
		String[] fields = new String[rsmd.getColumnCount()];
		int[] dataTypes = new int[fields.length];
		for (int i = 0; i < fields.length; i++) {
			String name = rsmd.getColumnName(i + 1);
			fields[i] = name;
			Field field = dataset.getField(name);
			if (field != null) {
				dataTypes[i] = field.getDataType();
			} else {
				dataTypes[i] = 0;
			}
		}

		try {
			// The skip test uses the record's own field set, while the type comes from the dataset
			// lookup above. A column is loaded only when the record has a field of that name.
			FieldSet fieldset = record.getFieldSet();
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i];
				Field field = fieldset.getField(name);
				if (field == null)
					continue;
				int dataType = dataTypes[i];
				// The overload is chosen by the flag set in the constructor. Only the newer form
				// passes the field's nullable flag, which enables null detection for numeric
				// columns.
				if (useOldVersionLoadFieldData) {
					loadFieldData(rs, record, name, dataType, dbCharSet,
							logicCharSet);
				} else {
					loadFieldData(rs, record, name, dataType, dbCharSet,
							logicCharSet, field.isNullable());
				}
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Delegates with nullable false, so a numeric SQL NULL is stored as 0 instead of being left
	 * unset.
	 */
	protected void loadFieldData(ResultSet rs, Record record, String name,
			int dataType, String dbCharSet, String logicCharSet)
			throws SQLException, UnsupportedEncodingException {
		loadFieldData(rs, record, name, dataType, dbCharSet, logicCharSet,
				false);
	}

	/**
	 * JDBC numeric getters return 0 for SQL NULL. For a nullable field, a 0 is checked again with
	 * getString: a null there means the column was NULL, and the record field is left unset.
	 * Example: a nullable INTEGER holding NULL gives getInt 0 and getString null, so setInt is
	 * skipped.
	 */
	protected void loadFieldData(ResultSet rs, Record record, String name,
			int dataType, String dbCharSet, String logicCharSet,
			boolean nullable) throws SQLException,
			UnsupportedEncodingException {
		String value;
		switch (dataType) {
		case 9:
			record.setBoolean(name, rs.getBoolean(name));
			break;
		case 2:
			byte b = rs.getByte(name);
			if (nullable && b == 0 && rs.getString(name) == null)
				break;
			record.setByte(name, b);
			break;
		case 3:
			short s = rs.getShort(name);
			if (nullable && s == 0 && rs.getString(name) == null)
				break;
			record.setShort(name, s);
			break;
		case 4:
			int i = rs.getInt(name);
			if (nullable && i == 0 && rs.getString(name) == null)
				break;
			record.setInt(name, i);
			break;
		case 5:
			long l = rs.getLong(name);
			if (nullable && l == 0 && rs.getString(name) == null)
				break;
			record.setLong(name, l);
			break;
		case 6:
			float f = rs.getFloat(name);
			if (nullable && f == 0 && rs.getString(name) == null)
				break;
			record.setFloat(name, f);
			break;
		case 7:
			double d = rs.getDouble(name);
			if (nullable && d == 0 && rs.getString(name) == null)
				break;
			record.setDouble(name, d);
			break;
		case 1:
			value = rs.getString(name);
			// When a logical charset is configured, text is converted from the database charset to
			// the logical one before it is stored.
			if (StringHelper.isNotEmpty(logicCharSet)) {
				value = StringHelper.translate(value, dbCharSet, logicCharSet);
			}
			record.setString(name, value);
			break;
		case 8:
			record.setBigDecimal(name, rs.getBigDecimal(name));
			break;

		// Codes 10, 11 and 12 all store through setDate, but they read with getDate, getTime and
		// getTimestamp, so 10 keeps only the date and 12 keeps date and time.
		case 10:
			record.setDate(name, rs.getDate(name));
			break;
		case 11:
			record.setDate(name, rs.getTime(name));
			break;
		case 12:
			record.setDate(name, rs.getTimestamp(name));
			break;
		// Code 0 and any code not listed above are read as text and go through the same charset
		// conversion as strings.
		default:
			value = rs.getString(name);
			if (StringHelper.isNotEmpty(logicCharSet)) {
				value = StringHelper.translate(value, dbCharSet, logicCharSet);
			}
			record.setString(name, value);
		}
	}

	/**
	 * 初始化SQL生成上下文对象。
	 * 
	 * @param context
	 *            需要初始化的SQL生成上下文对象。
	 * @param dataset
	 *            数据集对象。
	 */
	protected void initSqlGenerationContext(SqlGenerationContext context,
			AutoSqlDataset dataset) {
		// Records which joined tables the select list and the GROUP BY reference. getJoinSql later
		// uses these sets to decide which joins to emit.
		context.setDataset(dataset);

		Set selectTables = context.getSelectRelativeTables();
		Set groupTables = context.getGroupRelativeTables();
		FieldSet fs = dataset.fieldSet();
		int size = fs.getCount();
		for (int i = 0; i < size; i++) {

			Field field = fs.getField(i);
			if (field instanceof AutoDBField) {
				AutoDBField autoField = (AutoDBField) field;

				// A field with custom SQL may reference any table, so join skipping is turned off.
				// The loop stops there, and the tables of later fields are not collected, because
				// all joins are then considered needed.
				if (StringHelper.isNotEmpty(autoField.getSql())) {
					context.setEscapeJoinTableEnabled(false);
					break;
				} else {
					String table = autoField.getTable();
					if (table != null) {
						selectTables.add(table);
						if (autoField.isGroup()) {
							groupTables.add(table);
						}
					}
				}
			}
		}

		// Count SQL has no ORDER BY, so sort tables are collected only for a data query. Otherwise
		// they could pull in joins the count does not need.
		if (!context.isForCountSql()) {
			Set sortTables = context.getSortRelativeTables();
			List list = dataset.sortRules();
			size = list.size();
			for (int i = 0; i < size; i++) {
				SortRule sortRule = (SortRule) list.get(i);
				String table = sortRule.getTable();
				if (table != null) {
					sortTables.add(table);
				}
			}
		}
	}

	/**
	 * 用于查询全部字段的SQL语句。
	 * 
	 * @param loadData
	 *            查询数据时是否需要加载数据。
	 * @param dataset
	 *            数据集对象。
	 */
	public String generateQuerySql(AutoSqlDataset dataset, boolean loadData) {
		// Build order matters. getWhereSql adds where tables and may clear context flags before
		// getJoinSql reads them. getColumnsSql runs after getJoinSql so getFullField can see which
		// select_expression joins became real joins and render the rest as subqueries.
		StringBuffer result = new StringBuffer();

		SqlGenerationContext context = new SqlGenerationContext();
		initSqlGenerationContext(context, dataset);

		StringBuffer whereSql = getWhereSql(context);
		StringBuffer fromSql = getFromSql(context);
		StringBuffer joinSql = getJoinSql(context);
		StringBuffer columnSql = getColumnsSql(context);
		StringBuffer sortSql = getSortSql(context);
		StringBuffer groupSql = getGroupSql(context);

		result.append("SELECT ");
		if (dataset.isDistinct())
			result.append("DISTINCT ");
		result.append(lineDelimiter);
		result.append(columnSql);

		result.append(new StringBuffer("FROM ").append(lineDelimiter)
				.toString());
		result.append(fromSql);
		if (joinSql.length() > 0)
			result.append(joinSql);

		if (whereSql.length() > 0) {
			result.append(new StringBuffer("WHERE ").append(lineDelimiter)
					.toString());
			// Without loadData, "(1=2)" makes the query return no rows while keeping its column
			// list. With a filter the result is "WHERE (1=2) AND <filter>"; without one it is
			// "WHERE (1=2)".
			if (!loadData) {
				result.append("(1=2) AND ");
			}
			result.append(whereSql);
		} else if (!loadData) {
			result.append(new StringBuffer("WHERE ").append(lineDelimiter)
					.toString());
			result.append(new StringBuffer("(1=2) ").append(lineDelimiter)
					.toString());
		}

		if (groupSql.length() > 0) {
			result.append(new StringBuffer("GROUP BY ")
					.append(lineDelimiter).toString());
			result.append(groupSql);
		}

		if (sortSql.length() > 0) {
			result.append(new StringBuffer("ORDER BY ")
					.append(lineDelimiter).toString());
			result.append(sortSql);
		}

		return result.toString();
	}

	/**
	 * 用于计算分页总条数的SQL语句。
	 */
	public String generateCountSql(AutoSqlDataset dataset) {
		// forCountSql is set before the context is initialised so sort tables are left out. No
		// ORDER BY is generated here.
		StringBuffer result = new StringBuffer();

		SqlGenerationContext context = new SqlGenerationContext();
		context.setForCountSql(true);
		initSqlGenerationContext(context, dataset);

		StringBuffer whereSql = getWhereSql(context);
		StringBuffer fromSql = getFromSql(context);
		StringBuffer joinSql = getJoinSql(context);
		StringBuffer groupSql = getGroupSql(context);

		// A DISTINCT query cannot be counted with COUNT(1) directly. Its SELECT DISTINCT column
		// list is wrapped instead: "SELECT COUNT(1) AS record_count FROM (SELECT DISTINCT ... )".
		// Plain queries use "SELECT COUNT(1) AS record_count" directly.
		if (dataset.isDistinct()) {
			result.append(new StringBuffer(
					"SELECT COUNT(1) AS record_count FROM (").append(
					lineDelimiter).toString());
		}

		result.append(new StringBuffer("SELECT ").append(lineDelimiter)
				.toString());
		if (dataset.isDistinct()) {
			// The column list is built only in the DISTINCT case and after getJoinSql, for the
			// same subquery-versus-join reason as in generateQuerySql.
			StringBuffer columnSqr = getColumnsSql(context);
			result.append(new StringBuffer("DISTINCT ").append(columnSqr)
					.toString());
		} else {
			result.append("COUNT(1)");
			result.append(new StringBuffer(" AS record_count ").append(
					lineDelimiter).toString());
		}

		result.append(new StringBuffer("FROM ").append(lineDelimiter)
				.toString());
		result.append(fromSql);

		if (joinSql.length() > 0) {
			result.append(joinSql);
		}

		if (whereSql.length() > 0) {
			result.append(new StringBuffer("WHERE ").append(lineDelimiter)
					.toString());
			result.append(whereSql);
		}

		if (groupSql.length() > 0) {
			result.append(new StringBuffer("GROUP BY ")
					.append(lineDelimiter).toString());
			result.append(groupSql);
		}

		if (dataset.isDistinct()) {
			result.append(new StringBuffer().append(lineDelimiter).append(")")
					.toString());
		}

		return result.toString();
	}

	/**
	 * 将一个值转化为表示该值的SQL语句的一部分。
	 * 
	 * @param dataType
	 *            值的数据类型。
	 * @param value
	 *            值。
	 * @return 表示该值的SQL语句。
	 */
	public String toSqlValue(int dataType, String value) {
		// A value starting with ':' is a parameter reference and is returned untouched so it can
		// be bound later. Boolean values become the text true or false.
		if (value != null && value.length() > 0 && value.charAt(0) == ':')
			return value;

		switch (dataType) {
		case 9:
			return BooleanUtils.toStringTrueFalse(VariantHelper
					.parseBoolean(value));

		// String, date-time, untyped (0) and code 20 values are quoted with embedded single quotes
		// doubled. Example: O'Neil becomes 'O''Neil'. All other codes are inserted unquoted.
		case 1:
		case 10:
		case 11:
		case 12:
		case 0:
		case 20:
			return new StringBuffer("'").append(
					StringUtils.replace(StringHelper.validate(value), "'", "''"))
					.append("'").toString();
		default:
			return value;
		}
	}

	/**
	 * Turns a comma-separated parameter value into an IN list. Each item is trimmed, surrounding
	 * single quotes are removed and doubled quotes are restored. Numeric types go through
	 * BigDecimal, which throws NumberFormatException on a non-number; everything else is
	 * re-quoted. Example for type 0: "1, 'a''b', x" gives 1,'a''b','x'.
	 */
	private String toSqlInValues(int dataType, String value) {
		// StringUtils.split treats adjacent commas as one separator, so empty items are dropped.
		String[] items = StringUtils.split(value, ',');
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			boolean quoted = false;
			if (item.length() > 1 && item.charAt(0) == '\''
					&& item.charAt(item.length() - 1) == '\'') {
				item = StringUtils.replace(
						item.substring(1, item.length() - 1), "''", "'");
				quoted = true;
			}
			if (i > 0)
				sb.append(",");
			// For an untyped rule, only an unquoted item that looks like an integer or decimal is
			// emitted as a number; a quoted '12' stays a string literal.
			if (DataType.isNumberType(dataType) || (dataType == 0 && !quoted
					&& item.matches("-?\\d+(\\.\\d+)?"))) {
				sb.append(new BigDecimal(item));
			} else {
				sb.append("'").append(StringUtils.replace(item, "'", "''"))
						.append("'");
			}
		}
		return sb.toString();
	}

	/**
	 * 生成查询SQL的FROM部分。
	 */
	protected StringBuffer getFromSql(SqlGenerationContext context) {
		// The FROM part is just the dataset's origin table. Joins are appended separately by
		// getJoinSql.
		AutoSqlDataset dataset = context.getDataset();

		return new StringBuffer(new StringBuffer(dataset.getOriginTable())
				.append(lineDelimiter).toString());
	}

	/**
	 * 生成查询SQL中用于列选取的部分。
	 */
	protected StringBuffer getColumnsSql(SqlGenerationContext context) {
		// With select-all, "<table>.*" covers the origin table's columns. Only extra fields are
		// added after it: those from another table that have an origin column and a name different
		// from it. Example: origin EMP, field DEPT_NAME from table D, column NAME gives "EMP.* ,
		// D.NAME AS DEPT_NAME".
		StringBuffer sql = new StringBuffer();
		AutoSqlDataset dataset = context.getDataset();

		boolean selectAll = dataset.isSelectAllField();
		if (selectAll) {
			sql.append(new StringBuffer(dataset.getOriginTable()).append(".* ")
					.toString());
		}

		int selectCount = 0;
		FieldSet fieldset = dataset.fieldSet();
		int fcount = fieldset.getCount();
		for (int i = 0; i < fcount; i++) {
			Field field = fieldset.getField(i);
			if (!(field instanceof AutoDBField))
				continue;

			AutoDBField asField = (AutoDBField) field;
			String table = asField.getTable();

			String originTable = dataset.getOriginTable();
			String originField = asField.getOriginField();
			if (selectAll
					&& !(!StringHelper.isEmpty(table)
							&& !table.equals(originTable)
							&& !StringHelper.isEmpty(originField) && !asField
							.getName().equals(originField))) {
				continue;
			}

			if (sql.length() > 0) {
				sql.append(new StringBuffer(",").append(lineDelimiter)
						.toString());
			}
			String customSql = asField.getSql();
			// Custom field SQL is inserted verbatim in place of the generated column expression.
			if (StringHelper.isNotEmpty(customSql)) {
				sql.append(customSql);
			} else {
				sql.append(getColumnSql(asField, context));
			}

			selectCount++;
		}

		// With no select-all and no selected field, the query falls back to all origin-table
		// columns.
		if (!selectAll && selectCount == 0) {
			sql.append(new StringBuffer(dataset.getOriginTable()).append(".* ")
					.toString());
		}
		sql.append(lineDelimiter);

		// Cleared after the column list is built. Any later reader of the context then treats
		// every join as eligible.
		context.setEscapeJoinTableEnabled(false);

		return sql;
	}

	/**
	 * 生成字段的完整代码。
	 * 
	 * @param asField
	 *            需要生成代码的字段对象。
	 * @param context
	 *            上下文对象。
	 * @return 完整的字段代码。
	 */
	protected StringBuffer getFullField(AutoDBField asField,
			SqlGenerationContext context) {
		// A field from a select_expression join that getJoinSql did not emit becomes a correlated
		// subquery. Otherwise it becomes "table.column", using the field's table or the origin
		// table and the origin field or the field name.
		StringBuffer sql = new StringBuffer();
		AutoSqlDataset dataset = context.getDataset();

		String fieldTable = asField.getTable();
		JoinTable joinTable = (JoinTable) dataset.joins().get(fieldTable);

		if (fieldTable != null && joinTable != null
				&& "select_expression".equals(joinTable.getJoinMode())
				&& !context.getJoinRelativeTables().contains(joinTable.getName())) {
			sql.append("(SELECT ");
			sql.append(StringUtils.defaultString(asField.getOriginField(),
					asField.getName()));
			sql.append(" FROM ");
			sql.append(joinTable.getOriginTable());
			sql.append(" WHERE ");

			String keyFields = joinTable.getKeyFields();
			String sourceKeyFields = joinTable.getSourceKeyFields();

			// Both key lists are required. They are paired by position, so sourceKeyFields must
			// have at least as many entries as keyFields. Example: keys ID with source keys
			// DEPT_ID on EMP give "(SELECT NAME FROM DEPT WHERE (ID = EMP.DEPT_ID))".
			if (StringHelper.isEmpty(keyFields)
					|| StringHelper.isEmpty(sourceKeyFields)) {
				throw new DoradoRuntimeException(new StringBuffer(
						"Join table ").append(fieldTable).append(
						": keyFields or sourceKeyFields undefined!")
						.toString());
			} else {
				String sourceTableName = joinTable.getSourceTable();
				if (StringHelper.isEmpty(sourceTableName)) {
					sourceTableName = dataset.getOriginTable();
				}
				String[] fields = StringUtils.split(keyFields, ',');
				String[] sourceFields = StringUtils.split(sourceKeyFields, ',');

				for (int j = 0; j < fields.length; j++) {
					if (j > 0) {
						sql.append(new StringBuffer(" AND ")
								.append(lineDelimiter).toString());
					}

					sql.append(new StringBuffer("(").append(fields[j])
							.append(" = ").append(sourceTableName).append(".")
							.append(sourceFields[j]).append(")").toString());
				}
			}
			sql.append(')');
		} else {
			String defaultOriginTable = dataset.getOriginTable();
			String originTable = StringUtils.defaultString(fieldTable,
					defaultOriginTable);
			sql.append(originTable);
			sql.append(".");
			sql.append(StringUtils.defaultString(asField.getOriginField(),
					asField.getName()));
		}
		return sql;
	}

	/**
	 * 生成查询SQL中的字段部分。
	 */
	protected StringBuffer getColumnSql(AutoDBField asField,
			SqlGenerationContext context) {
		// Aggregates wrap the column and always get an alias, e.g. aggregate "sum" on EMP.SAL for
		// field TOTAL gives "SUM(EMP.SAL) AS TOTAL". A plain column gets an alias only when it is
		// a subquery (starts with '(') or its name differs from the origin field, including when
		// the origin field is null.
		StringBuffer sql = new StringBuffer();

		StringBuffer fullField = getFullField(asField, context);
		String asFieldName = asField.getName();
		String aggregate = asField.getAggregate();

		if ("sum".equals(aggregate)) {
			sql.append("SUM(");
			sql.append(fullField);
			sql.append(")");
			sql.append(new StringBuffer(" AS ").append(asFieldName).toString());
		} else if ("count".equals(aggregate)) {
			sql.append("COUNT(");
			sql.append(fullField);
			sql.append(")");
			sql.append(new StringBuffer(" AS ").append(asFieldName).toString());
		} else if ("average".equals(aggregate)) {
			sql.append("AVG(");
			sql.append(fullField);
			sql.append(")");
			sql.append(new StringBuffer(" AS ").append(asFieldName).toString());
		} else if ("max".equals(aggregate)) {
			sql.append("MAX(");
			sql.append(fullField);
			sql.append(")");
			sql.append(new StringBuffer(" AS ").append(asFieldName).toString());
		} else if ("min".equals(aggregate)) {
			sql.append("MIN(");
			sql.append(fullField);
			sql.append(")");
			sql.append(new StringBuffer(" AS ").append(asFieldName).toString());
		} else {
			sql.append(fullField);
			if (fullField.charAt(0) == '('
					|| !asField.getName().equals(asField.getOriginField())) {
				sql.append(new StringBuffer(" AS ").append(asFieldName)
						.toString());
			}
		}
		return sql;
	}

	/**
	 * 生成查询SQL中的GROUP BY部分。
	 */
	protected StringBuffer getGroupSql(SqlGenerationContext context) {
		// GROUP BY lists the fields' names, not their qualified columns, so it relies on those
		// names being valid in the query. A trailing delimiter is added only when at least one
		// field is grouped.
		StringBuffer sql = new StringBuffer();
		AutoSqlDataset dataset = context.getDataset();

		FieldSet fieldset = dataset.fieldSet();
		int fcount = fieldset.getCount();
		for (int i = 0; i < fcount; i++) {
			Field field = fieldset.getField(i);
			if (!(field instanceof AutoDBField))
				continue;

			AutoDBField autoField = (AutoDBField) field;
			if (autoField.isGroup()) {
				if (sql.length() > 0) {
					sql.append(new StringBuffer(",").append(lineDelimiter)
							.toString());
				}
				sql.append(autoField.getName());
			}
		}
		if (sql.length() > 0) {
			sql.append(lineDelimiter);
		}

		return sql;
	}

	/**
	 * 生成查询SQL中的ORDER BY部分。
	 */
	protected StringBuffer getSortSql(SqlGenerationContext context) {
		// Disabled rules are skipped. Custom sort SQL is used verbatim, and DESC is still appended
		// after it when descent is set.
		StringBuffer sql = new StringBuffer();
		AutoSqlDataset dataset = context.getDataset();

		List sortRules = dataset.sortRules();
		int sCount = sortRules.size();
		for (int i = 0; i < sCount; i++) {
			SortRule sortRule = (SortRule) sortRules.get(i);
			if (!sortRule.isEnabled())
				continue;
			if (sql.length() > 0 && sql.length() > 0) {
				sql.append(new StringBuffer(",").append(lineDelimiter)
						.toString());
			}

			boolean descent = sortRule.isDescent();

			if (StringHelper.isNotEmpty(sortRule.getSql())) {
				sql.append(sortRule.getSql());
			} else {
				String table = sortRule.getTable();
				// A missing table defaults to the origin table. Any other table must be a declared
				// join, otherwise an exception names the table.
				if (!dataset.getOriginTable().equals(table)) {
					if (StringHelper.isEmpty(table)) {
						table = dataset.getOriginTable();
					} else {
						JoinTable join = (JoinTable) dataset.joins().get(table);
						if (join == null) {
							throw new DoradoRuntimeException(new StringBuffer(
									"Order by: invalid table \"").append(table)
									.append("\"!").toString());
						}
					}
				}
				String fullField = new StringBuffer(table).append(".").append(
						sortRule.getOriginField()).toString();
				sql.append(fullField);
			}
			if (descent) {
				sql.append(" DESC");
			}
		}
		if (sql.length() > 0) {
			sql.append(lineDelimiter);
		}
		return sql;
	}

	/**
	 * 生成查询SQL中的WHERE部分。
	 */
	protected StringBuffer getWhereSql(SqlGenerationContext context) {
		// Builds the WHERE body in three steps. checkAndOrMatchRules validates the rules and
		// inserts implicit ANDs, processMatchRuleLevel nests rules by level into groups starting
		// from a level-0 root, and the root group renders the SQL. No rules give an empty buffer,
		// so no WHERE keyword is written.
		AutoSqlDataset dataset = context.getDataset();
		List matchRules = dataset.matchRules();
		if (matchRules.size() == 0) {
			return new StringBuffer();
		} else {
			List rules1 = checkAndOrMatchRules(dataset, matchRules);
			GroupMatchRuleInfo groupRule = new GroupMatchRuleInfo(this, dataset,
					0, rules1);
			processMatchRuleLevel(dataset, groupRule);
			StringBuffer sql = groupRule.getSql(context);
			if (sql.length() > 0)
				sql.append(lineDelimiter);
			return sql;
		}
	}

	/**
	 * 检查 AndOrMatchRule 的有效性。
	 */
	List checkAndOrMatchRules(AutoSqlDataset dataset, List matchRules)
			throws IllegalArgumentException {
		// Explicit connectors may not come first, last or next to each other. Two common rules in
		// a row get an implicit AND at the smaller of their levels, e.g. levels 1 and 2 give an
		// AND at level 1. Rules of any other type are dropped but still count as the previous
		// rule.
		List rules1 = new ArrayList();
		MatchRule lastRule = null;
		int size = matchRules.size();
		for (int i = 0; i < size; i++) {
			MatchRule rule = (MatchRule) matchRules.get(i);
			if (rule instanceof AndOrMatchRule) {
				if (i == 0) {
					throw new IllegalArgumentException(
							"Start with AndOrMatchRule!");
				} else if (i == size - 1) {
					throw new IllegalArgumentException(
							"End with AndOrMatchRule!");
				}
				if (lastRule instanceof AndOrMatchRule) {
					throw new IllegalArgumentException(
							"Conjoint AndOrMatchRules!");
				}
				rules1.add(new AndOrMatchRuleInfo(this, dataset,
						(AndOrMatchRule) rule));
			} else if (rule instanceof CommonMatchRule) {
				if (lastRule instanceof CommonMatchRule) {
					// the joining "and" belongs to the outer of the two levels, so a group of
					// deeper rules is closed before the next rule
					AndOrMatchRule andRule = new AndOrMatchRule();
					andRule.setLevel(Math.min(lastRule.getLevel(), rule.getLevel()));
					rules1.add(new AndOrMatchRuleInfo(this, dataset, andRule));
				}
				rules1.add(new BaseMatchRuleInfo(this, dataset,
						(CommonMatchRule) rule));
			}
			lastRule = rule;
		}
		return rules1;
	}

	/**
	 * 处理查询规则的 Level 属性。
	 */
	void processMatchRuleLevel(AutoSqlDataset dataset, GroupMatchRuleInfo group) {
		// Finds the lowest level in the group, stopping at 1. Rules at that level stay in place,
		// and each run of deeper rules becomes a new group. Example: A(1) AND(1) B(2) AND(2) C(2)
		// becomes A, AND, group[B AND C].
		int topLevel = Integer.MAX_VALUE;
		List rules = group.getRules();
		int size = rules.size();
		for (int i = 0; i < size; i++) {
			MatchRuleInfo rule = (MatchRuleInfo) rules.get(i);
			int level = rule.getLevel();
			if (level == 1) {
				topLevel = 1;
				break;
			} else if (level < topLevel) {
				topLevel = level;
			}
		}

		GroupMatchRuleInfo group1 = null;
		List rules1 = new ArrayList();

		for (int i = 0; i < size; i++) {
			MatchRuleInfo rule = (MatchRuleInfo) rules.get(i);
			int level = rule.getLevel();
			if (rule instanceof AndOrMatchRuleInfo) {
				// A top-level connector closes the open group. A deeper connector must follow a
				// deeper rule, because it is added to the open group; a deeper connector with no
				// open group throws.
				if (level == topLevel) {
					if (group1 != null) {
						rules1.add(group1);
						group1 = null;
					}
					rules1.add(rule);
				} else {
					if (group1 == null) {
						throw new IllegalArgumentException(
								"Group lead with AndOrMatchRule!");
					}
					group1.getRules().add(rule);
				}
			} else if (rule instanceof BaseMatchRuleInfo) {
				if (level == topLevel) {
					rules1.add(rule);
				} else {
					if (group1 == null)
						group1 = new GroupMatchRuleInfo(this, dataset, topLevel);
					group1.getRules().add(rule);
				}
			}
		}
		if (group1 != null)
			rules1.add(group1);

		// Each new group is processed recursively. Its rules are all deeper than this level, so
		// each pass finds a higher minimum and the recursion ends when a group is flat.
		size = rules1.size();
		for (int i = 0; i < size; i++) {
			MatchRuleInfo rule = (MatchRuleInfo) rules1.get(i);
			if (rule instanceof GroupMatchRuleInfo) {
				processMatchRuleLevel(dataset, (GroupMatchRuleInfo) rule);
			}
		}
		group.setRules(rules1);
	}

	/**
	 * 生成基本查询规则部分的SQL语句。
	 * 
	 * @param context
	 *            上下文对象。
	 * @param matchRule
	 *            基本查询规则。
	 * @return 用于查询规则代码部分。
	 */
	protected StringBuffer getBaseMatchRuleSql(SqlGenerationContext context,
			CommonMatchRule matchRule) {

		// Returns an empty buffer for a disabled rule or an escaped value. The group renderer
		// receives that empty buffer for the rule.
		StringBuffer sql = new StringBuffer();
		if (!matchRule.isEnabled())
			return sql;

		AutoSqlDataset dataset = context.getDataset();

		String value = StringHelper.validate(matchRule.getValue());

		boolean isParameter = false;
		if (matchRule instanceof CommonMatchRule) {
			// ":name" (longer than the colon alone) refers to a dataset parameter. A missing
			// parameter leaves realValue null before it is validated.
			isParameter = (value.length() > 1 && value.charAt(0) == ':');
		}

		String realValue = null;
		if (isParameter) {
			String name = value.substring(1);
			ParameterSet parameters = dataset.parameters();

			if (parameters.exists(name)) {
				// A parameter with no data type adopts the rule's type, so later binding and
				// quoting use the same type.
				if (matchRule instanceof BaseMatchRule) {
					int dataType = ((BaseMatchRule) matchRule).getDataType();
					if (parameters.getDataType(name) == 0) {
						parameters.setDataType(name, dataType);
					}
				}
				realValue = parameters.getString(name);

			}
		} else {
			realValue = value;

		}
		realValue = StringHelper.validate(realValue);

		String escapeValue = StringHelper
				.validate(matchRule.getEscapeValue());
		// When escaping is on and the effective value equals the escape value, the rule is omitted
		// from the WHERE clause. Example: escape value ALL with input ALL drops the condition.
		if (matchRule.isEscapeEnabled()
				&& StringUtils.equals(realValue, escapeValue)) {
			return sql;
		}

		// Custom SQL may reference any table. Both flags are cleared so getJoinSql, which runs
		// after getWhereSql, emits every join and no select_expression subquery is used.
		if (matchRule instanceof SqlMatchRule) {
			String customSql = ((SqlMatchRule) matchRule).getSql();
			if (StringHelper.isNotEmpty(customSql)) {
				sql.append(customSql);
				context.setEscapeJoinTableEnabled(false);
				context.setSupportsSelectExpression(false);
			}
		} else if (matchRule instanceof BaseMatchRule) {
			BaseMatchRule baseRule = (BaseMatchRule) matchRule;
			String operator = baseRule.getOperator();
			String table = baseRule.getTable();

			// The table is recorded as written on the rule, before defaulting. This is what forces
			// its join into the FROM part.
			context.getWhereRelativeTables().add(table);

			if (!dataset.getOriginTable().equals(table)) {
				if (StringHelper.isEmpty(table)) {
					table = dataset.getOriginTable();
				} else {
					JoinTable join = (JoinTable) dataset.joins().get(table);
					if (join == null) {
						throw new IllegalArgumentException(new StringBuffer(
								"WHERE: Invalid Table \"").append(table).append(
								"\"!").toString());
					}
				}
			}
			String fullField = new StringBuffer(table).append(".").append(
					baseRule.getOriginField()).toString();

			// NULL_VALUE only has special meaning for =, <> and in; with other operators it is
			// compared as ordinary text.
			if (NULL_VALUE.equals(realValue)) {
				if ("=".equals(operator)) {
					sql
							.append(new StringBuffer("(").append(fullField)
									.append(" IS NULL)").toString());
					return sql;
				} else if ("<>".equals(operator)) {
					sql
							.append(new StringBuffer("(").append(fullField)
									.append(" IS NOT NULL)").toString());
					return sql;
				} else if ("in".equals(operator)) {
					sql.append(new StringBuffer("(").append(fullField).append(
							" IN ())").toString());
					return sql;
				}
			}
			// A parameter value is expanded through toSqlInValues. A literal value is inserted
			// between the parentheses verbatim.
			if ("in".equals(operator)) {
				if (isParameter) {
					sql.append(new StringBuffer("(").append(fullField).append(
							" IN (").append(toSqlInValues(baseRule.getDataType(), realValue)).append("))").toString());
				} else {
					sql.append(new StringBuffer("(").append(fullField).append(
							" IN (").append(value).append("))").toString());
				}
			} else if ((operator.indexOf("like") >= 0)
					&& (operator.indexOf("%") >= 0)) {
				sql.append(new StringBuffer("(").append(fullField).append(" ")
						.append("like").append(" '").append(
								operator.replaceFirst("like", Matcher
										.quoteReplacement(StringUtils.replace(
												realValue, "'", "''"))))
						.append("')").toString());

			} else if (isParameter) {
				// With SQL parameters or a function, the ":name" text is kept in the SQL for later
				// binding. Otherwise the parameter's current value is inlined through toSqlValue.
				if (baseRule.isUseSqlParameter() || baseRule.isHasFunction()) {
					// 自定义变量
					// = :dp_name
					// like :dp_name||"%"
					sql.append(new StringBuffer("(").append(fullField).append(
							" ").append(operator).append(" ").append(value)
							.append(")").toString());
				} else {
					sql.append(new StringBuffer("(").append(fullField).append(
							" ").append(operator).append(" ").append(
							toSqlValue(baseRule.getDataType(), realValue))
							.append(")").toString());
				}
			} else if (baseRule.isHasFunction()) {
				// 条件中含有函数时直接使用原值
				sql.append(new StringBuffer("(").append(fullField).append(" ")
						.append(operator).append(" ").append(value)
						.append(")").toString());
			} else {
				sql
						.append(new StringBuffer("(")
								.append(fullField)
								.append(" ")
								.append(operator)
								.append(" ")
								.append(
										toSqlValue(baseRule.getDataType(),
												realValue)).append(")")
								.toString());
			}
		}
		return sql;
	}

	/**
	 * 生成查询SQL中的表连接部分。
	 */
	protected StringBuffer getJoinSql(SqlGenerationContext context) {
		// The first pass decides which joins are needed, and the second emits them in declaration
		// order. Both depend on the table sets filled while the other clauses were built.
		AutoSqlDataset dataset = context.getDataset();

		Set selectTables = context.getSelectRelativeTables();
		Set whereTables = context.getWhereRelativeTables();
		Set groupTables = context.getGroupRelativeTables();
		Set sortTables = context.getSortRelativeTables();
		Set joinTables = context.getJoinRelativeTables();

		ObjectCollection joins = dataset.joins();

		StringBuffer sql = new StringBuffer();
		int jCount = joins.size();
		for (int i = 0; i < jCount; i++) {
			JoinTable joinTable = (JoinTable) joins.get(i);

			String name = joinTable.getName();
			String sourceTableName = joinTable.getSourceTable();
			if (StringHelper.isEmpty(sourceTableName)) {
				sourceTableName = dataset.getOriginTable();
			}

			// && binds tighter than ||. A join is needed when WHERE, ORDER BY or GROUP BY uses it,
			// or when (skipping is off or the select list uses it) and it is not a
			// select_expression join from the origin table while subqueries are allowed. Example:
			// a select_expression join used only in the select list is left out and rendered by
			// getFullField as a subquery.
			if (whereTables.contains(name) || sortTables.contains(name)
					|| groupTables.contains(name)
					|| (!context.isExcapeJoinTableEnabled()
							|| selectTables.contains(name))
					&& (!context.isSupportsSelectExpression()
							|| !sourceTableName.equals(dataset.getOriginTable())
							|| !"select_expression".equals(joinTable
									.getJoinMode()))) {

				// A needed join whose source is another table pulls that source join in by name as
				// well.
				if (!sourceTableName.equals(dataset.getOriginTable())) {
					joinTables.add(sourceTableName);
				}
				joinTables.add(name);
			}
		}

		for (int i = 0; i < jCount; i++) {
			JoinTable joinTable = (JoinTable) joins.get(i);
			String name = joinTable.getName();
			if (!joinTables.contains(name))
				continue;

			String tableName = joinTable.getOriginTable();
			String sourceTableName = joinTable.getSourceTable();
			if (StringHelper.isEmpty(sourceTableName)) {
				sourceTableName = dataset.getOriginTable();
			}

			if (i > 0) {
				sql.append(lineDelimiter);
			}

			// Modes are compared case-insensitively. Any other mode, including select_expression
			// when such a join is needed, becomes INNER JOIN.
			if ("left_outer_join".equalsIgnoreCase(joinTable.getJoinMode())) {
				sql.append(new StringBuffer("LEFT OUTER JOIN ").append(
						tableName).append(" ").append(name).append(" on ")
						.toString());
			} else if ("right_outer_join".equalsIgnoreCase(joinTable
					.getJoinMode())) {
				sql.append(new StringBuffer("RIGHT OUTER JOIN ").append(
						tableName).append(" ").append(name).append(" on ")
						.toString());
			} else {
				sql.append(new StringBuffer("INNER JOIN ").append(tableName)
						.append(" ").append(name).append(" on ").toString());
			}

			String keyFields = joinTable.getKeyFields();
			String sourceKeyFields = joinTable.getSourceKeyFields();

			if (StringHelper.isEmpty(keyFields)
					|| StringHelper.isEmpty(sourceKeyFields)) {
				throw new DoradoRuntimeException(new StringBuffer(
						"Join table ").append(name).append(
						": keyFields or sourceKeyFields undefined!")
						.toString());
			} else {
				String[] fields = StringUtils.split(keyFields, ',');
				String[] sourceFields = StringUtils.split(sourceKeyFields, ',');

				for (int j = 0; j < fields.length; j++) {
					if (j > 0) {
						sql.append(new StringBuffer(" AND ")
								.append(lineDelimiter).toString());
					}

					// Each key pair becomes "(source.sourceKey = alias.key)", paired by position,
					// so sourceKeyFields must have at least as many entries as keyFields.
					sql.append(new StringBuffer("(").append(sourceTableName)
							.append(".").append(sourceFields[j]).append(" = ")
							.append(name).append(".").append(fields[j]).append(
									")").toString());
				}
			}
		}

		if (sql.length() > 0) {
			sql.append(lineDelimiter);
		}

		return sql;
	}

	/**
	 * 返回是否支持分页的查询语句。
	 * 
	 * @return 是否支持分页的查询语句。
	 */
	public boolean supportsPagingSql() {
		// Paired with getPagingSql, which throws here, this reports that the dialect has no paging
		// SQL.
		return false;
	}

	/**
	 * 返回是否支持将一个查询语句嵌套在另一个查询语句中。
	 * 
	 * @return 是否支持嵌套的查询语句。
	 */
	public boolean supportsNestedSql() {
		return true;
	}

	/**
	 * 将一个普通的查询SQL语句转换成能返回某一页数据的SQL语句。 DefaultDialect并未包含该方法的实际代码。
	 * 
	 * @param sql
	 *            普通的查询SQL语句。
	 * @param pageSize
	 *            页大小。
	 * @param pageIndex
	 *            页号。
	 * @return 能返回某一页数据的SQL语句。
	 */
	public String getPagingSql(String sql, int pageSize, int pageIndex) {
		throw new UnsupportedOperationException("Paged query not supported");
	}

	/**
	 * 返回计算总数据量的SQL语句。 仅在supportsNestedSql()返回true时可用。
	 * 
	 * @param sql
	 *            普通的查询SQL语句。
	 */
	public String getCountSql(String sql) {
		// The inner query gets the alias dorado_counttable because a derived table in FROM is
		// wrapped as a named table. A subclass returning false from supportsNestedSql makes this
		// throw.
		if (supportsNestedSql()) {
			return new StringBuffer(
					"SELECT count(1) AS record_count FROM (")
					.append(sql).append(") AS dorado_counttable").toString();
		} else {
			throw new UnsupportedOperationException("Nested SQL not supported");
		}
	}

	/**
	 * 返回主键字段名称数组。
	 * 
	 * @param dataset
	 *            数据集对象。
	 * @return 字段名称数组。
	 */
	public String[] getKeyFieldArray(DBDataset dataset) {
		// Uses StringUtils.split, so a null key list yields null and empty items are dropped.
		// Names are not trimmed: "ID, VER" yields "ID" and " VER".
		final String SEPERATOR = ",";
		String keyFields = dataset.getKeyFields();
		return StringUtils.split(keyFields, SEPERATOR);
	}

	/**
	 * 返回保存时需要更新的字段名称数组。
	 * 
	 * @param dataset
	 *            数据集对象。
	 * @return 字段名称数组。
	 */
	public String[] getUpdateFieldArray(DBDataset dataset) {
		// Keeps updatable DBFields that have no table or whose table equals the origin table,
		// ignoring case, in dataset field order. That order is the order of the '?' placeholders
		// in the insert and update SQL.
		String table = dataset.getOriginTable();

		List list = new ArrayList();
		int fcount = dataset.getFieldCount();
		for (int i = 0; i < fcount; i++) {
			Field field = dataset.getField(i);
			if (field instanceof DBField) {
				DBField dbField = (DBField) field;
				String fieldTable = dbField.getTable();
				if (dbField.isUpdatable()
						&& (StringHelper.isEmpty(fieldTable) || fieldTable
								.equalsIgnoreCase(table))) {
					list.add(field.getName());
				}
			}
		}

		fcount = list.size();
		String[] fields = new String[fcount];
		for (int i = 0; i < fcount; i++) {
			fields[i] = (String) list.get(i);
		}

		return fields;
	}

	/**
	 * 生成查询单笔数据的SQL语句。
	 * 
	 * @param dataset
	 *            数据集对象。
	 * @return 查询单笔数据的SQL语句。
	 */
	public String generateRetrieveSql(DBDataset dataset) {
		// Placeholders follow the key order. Example: keys "ID,VER" on T give "SELECT * FROM T
		// WHERE ID=? AND VER=?". A key name with no field throws.
		String[] keyFields = getKeyFieldArray(dataset);
		StringBuffer sql = new StringBuffer();
		sql.append(new StringBuffer("SELECT * FROM ").append(
				dataset.getOriginTable()).append(" WHERE ").toString());

		for (int i = 0; i < keyFields.length; i++) {
			DBField field = (DBField) dataset.getField(keyFields[i]);
			if (field == null) {
				throw new IllegalArgumentException(new StringBuffer(
						"Invalid key field \"").append(keyFields[i]).append(
						"\"!").toString());
			}
			if (i > 0)
				sql.append(" AND ");
			sql.append(new StringBuffer(field.getOriginField()).append("=?")
					.toString());
		}
		String s = sql.toString();
		Log.debug(new StringBuffer("RETRIEVE-SQL: ").append(s).toString());
		return s;
	}

	/**
	 * 生成添加单笔数据的SQL语句。
	 * 
	 * @param dataset
	 *            数据集对象。
	 * @return 添加单笔数据的SQL语句。
	 */
	public String generateInsertSql(DBDataset dataset) {
		// One '?' per updatable field in the same order. Example: fields A and B on T give "INSERT
		// INTO T (A, B) VALUES (?,?)".
		String[] updateFields = getUpdateFieldArray(dataset);

		StringBuffer sql = new StringBuffer();
		sql.append(new StringBuffer("INSERT INTO ").append(
				dataset.getOriginTable()).append(" (").toString());

		for (int i = 0; i < updateFields.length; i++) {
			DBField field = (DBField) dataset.getField(updateFields[i]);
			if (field == null) {
				throw new IllegalArgumentException(new StringBuffer(
						"Invalid update field \"").append(updateFields[i])
						.append("\"!").toString());
			}
			if (i > 0)
				sql.append(", ");
			sql.append(field.getOriginField());
		}

		sql.append(") VALUES (");
		for (int i = 0; i < updateFields.length; i++) {
			if (i > 0)
				sql.append(",");
			sql.append("?");
		}
		sql.append(")");
		String s = sql.toString();
		Log.debug(new StringBuffer("INSERT-SQL: ").append(s).toString());
		return s;
	}

	/**
	 * 生成修改单笔数据的SQL语句。
	 * 
	 * @param dataset
	 *            数据集对象。
	 * @return 修改单笔数据的SQL语句。
	 */
	public String generateModifySql(DBDataset dataset) {
		// Update placeholders come first, then key placeholders. Example: fields A and B with key
		// ID give "UPDATE T SET A=?, B=? WHERE ID=?", so the key binds at index 3.
		String[] updateFields = getUpdateFieldArray(dataset);
		String[] keyFields = getKeyFieldArray(dataset);

		StringBuffer sql = new StringBuffer();
		sql.append(new StringBuffer("UPDATE ").append(dataset.getOriginTable())
				.append(" SET ").toString());

		for (int i = 0; i < updateFields.length; i++) {
			DBField field = (DBField) dataset.getField(updateFields[i]);
			if (field == null) {
				throw new IllegalArgumentException(new StringBuffer(
						"Invalid update field \"").append(updateFields[i])
						.append("\"!").toString());
			}
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(new StringBuffer(field.getOriginField()).append("=?")
					.toString());
		}

		sql.append(" WHERE ");
		for (int i = 0; i < keyFields.length; i++) {
			DBField field = (DBField) dataset.getField(keyFields[i]);
			if (field == null) {
				throw new IllegalArgumentException(new StringBuffer(
						"Invalid key field \"").append(keyFields[i]).append(
						"\"!").toString());
			}
			if (i > 0)
				sql.append(" AND ");
			sql.append(new StringBuffer(field.getOriginField()).append("=?")
					.toString());
		}

		String s = sql.toString();
		Log.debug(new StringBuffer("MODFIY-SQL: ").append(s).toString());
		return s;
	}

	/**
	 * 生成删除单笔数据的SQL语句。
	 * 
	 * @param dataset
	 *            数据集对象。
	 * @return 删除单笔数据的SQL语句。
	 */
	public String generateDeleteSql(DBDataset dataset) {
		// Builds the same key WHERE clause as generateRetrieveSql, with placeholders in key order.
		String[] keyFields = getKeyFieldArray(dataset);
		StringBuffer sql = new StringBuffer();
		sql.append(new StringBuffer("DELETE FROM ").append(
				dataset.getOriginTable()).append(" WHERE ").toString());

		for (int i = 0; i < keyFields.length; i++) {
			DBField field = (DBField) dataset.getField(keyFields[i]);
			if (field == null) {
				throw new IllegalArgumentException(new StringBuffer(
						"Invalid key field \"").append(keyFields[i]).append(
						"\"!").toString());
			}
			if (i > 0)
				sql.append(" AND ");
			sql.append(new StringBuffer(field.getOriginField()).append("=?")
					.toString());
		}

		String s = sql.toString();
		Log.debug(new StringBuffer("DELETE-SQL: ").append(s).toString());
		return s;
	}

	/**
	 * 将Record中的一个字段数据值置入JDBC的PreparedStatement中。
	 * 
	 * @param index
	 *            字段在PreparedStatement中的位置。
	 */
	public void resolveFieldData(PreparedStatement ps, int index,
			ReadRecord record, DBField field, String dbCharSet,
			String logicCharSet) throws SQLException,
			UnsupportedEncodingException {
		// The setter is chosen by the field's SQL type, not by the value. An empty value binds
		// NULL for a nullable field, otherwise a fixed default: empty text, 0, false or the epoch
		// time 0.
		String name = field.getName();
		int sqlType = field.getSqlDataType();
		String value = record.getString(name);
		if (StringHelper.isEmpty(value)) {
			if (field.isNullable()) {
				ps.setNull(index, sqlType);
			} else {
				switch (sqlType) {
				case Types.VARCHAR:
				case Types.CHAR:
				case Types.LONGVARCHAR:
					ps.setString(index, "");
					break;
				case Types.INTEGER:
				case Types.BIGINT:
				case Types.SMALLINT:
				case Types.REAL:
				case Types.DECIMAL:
				case Types.NUMERIC:
					ps.setInt(index, 0);
					break;
				case Types.FLOAT:
				case Types.DOUBLE:
					ps.setInt(index, 0);
					break;
				case Types.BIT:
				case Types.TINYINT:
					ps.setBoolean(index, false);
					break;
				case Types.TIME:
					ps.setTime(index, new Time(0));
					break;
				case Types.DATE:
					ps.setDate(index, new Date(0));
					break;
				case Types.TIMESTAMP:
					ps.setTimestamp(index, new Timestamp(0));
					break;
				default:
					ps.setString(index, "");
				}
			}
		} else {
			// Text is converted from the logical to the database charset, the reverse of loading,
			// and only when dbCharSet is set. TINYINT binds as an int here but as false when
			// empty. Field SQL type 0 falls to the string default.
			switch (sqlType) {
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				value = record.getString(name);
				if (StringHelper.isNotEmpty(dbCharSet)) {
					value = StringHelper
							.translate(value, logicCharSet, dbCharSet);
				}
				ps.setString(index, value);
				break;
			case Types.INTEGER:
				ps.setInt(index, record.getInt(name));
				break;
			case Types.BIGINT:
				ps.setLong(index, record.getLong(name));
				break;
			case Types.SMALLINT:
				ps.setShort(index, record.getShort(name));
				break;
			case Types.REAL:
				ps.setFloat(index, record.getFloat(name));
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				ps.setBigDecimal(index, record.getBigDecimal(name));
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				ps.setDouble(index, record.getDouble(name));
				break;
			case Types.BIT:
				ps.setBoolean(index, record.getBoolean(name));
				break;
			case Types.TINYINT:
				ps.setInt(index, record.getInt(name));
				break;
			case Types.TIME:
				ps.setTime(index, new Time(record.getDate(name).getTime()));
				break;
			case Types.DATE:
				ps.setDate(index, new Date(record.getDate(name).getTime()));
				break;
			case Types.TIMESTAMP:
				ps.setTimestamp(index, new Timestamp(record.getDate(name)
						.getTime()));
				break;
			default:
				value = record.getString(name);
				if (StringHelper.isNotEmpty(dbCharSet)) {
					value = StringHelper
							.translate(value, logicCharSet, dbCharSet);
				}
				ps.setString(index, value);
			}
		}
	}

	/**
	 * 将VariantSet中的数据值置入JDBC的PreparedStatement中。
	 * 
	 * @param statement
	 *            The PreparedStatement.
	 * @param parameterNames
	 *            The names of parameters to bind with VariantSet
	 * @param parameters
	 *            The VariantSet.
	 */
	public void resolveParameters(PreparedStatement statement,
			String[] parameterNames, VariantSet parameters, String dbCharSet,
			String logicCharSet) throws SQLException,
			UnsupportedEncodingException {
		// Delegates to the protected doResolveParameter, which subclasses can override.
		doResolveParameter(statement, parameterNames, parameters, dbCharSet,
				logicCharSet);

	}

	protected void doResolveParameter(PreparedStatement statement,
			String[] parameterNames, VariantSet parameters, String dbCharSet,
			String logicCharSet) throws SQLException,
			UnsupportedEncodingException {
		// Placeholders are bound 1-based in the order of parameterNames, so a name listed twice is
		// bound twice. A name missing from the set binds a VARCHAR NULL.
		for (int i = 0; i < parameterNames.length; i++) {
			int index = i + 1;
			String name = parameterNames[i];
			if (!parameters.exists(name)) {
				statement.setNull(index, Types.VARCHAR);
			} else {
				int dataType = parameters.getDataType(name);

				boolean isNull = parameters.isNull(name);
				if (isNull) {
					// Null values bind setNull with a SQL type per code: codes 9 and 2 share
					// TINYINT, 6 and 7 share REAL, and unknown codes use VARCHAR.
					switch (dataType) {
					case 9:
					case 2:
						statement.setNull(index, Types.TINYINT);
						break;
					case 3:
						statement.setNull(index, Types.SMALLINT);
						break;
					case 4:
						statement.setNull(index, Types.INTEGER);
						break;
					case 5:
						statement.setNull(index, Types.BIGINT);
						break;
					case 6:
					case 7:
						statement.setNull(index, Types.REAL);
						break;
					case 1:
						statement.setNull(index, Types.VARCHAR);
						break;

					case 8:
						statement.setNull(index, Types.NUMERIC);
						break;

					case 10:
						statement.setNull(index, Types.DATE);
						break;
					case 11:
						statement.setNull(index, Types.TIME);
						break;
					case 12:
						statement.setNull(index, Types.TIMESTAMP);
						break;

					default:
						statement.setNull(index, Types.VARCHAR);
					}

				} else {
					String value = null;
					switch (dataType) {
					case 9:
						statement.setBoolean(index, parameters
								.getBoolean(name));
						break;
					case 2:
						// The byte is parsed from the raw value with VariantHelper.parseByte.
						statement.setByte(index, VariantHelper.parseByte(parameters.getValue(name)));
						break;
					case 3:
						statement.setShort(index, parameters.getShort(name));
						break;
					case 4:
						statement.setInt(index, parameters.getInt(name));
						break;
					case 5:
						statement.setLong(index, parameters.getLong(name));
						break;
					case 6:
						statement.setFloat(index, parameters.getFloat(name));
						break;
					case 7:
						statement.setDouble(index, parameters.getDouble(name));
						break;
					case 1:
						value = parameters.getString(name);
						if (StringHelper.isNotEmpty(dbCharSet)) {
							value = StringHelper.translate(value, logicCharSet,
									dbCharSet);
						}
						statement.setString(index, value);
						break;

					case 8:
						statement.setBigDecimal(index, parameters
								.getBigDecimal(name));
						break;

					// If getDate returns null for a date, time or timestamp parameter, the epoch
					// time 0 is bound.
					case 10:
						java.util.Date date = parameters.getDate(name);
						long time = 0;
						if (date != null) {
							time = date.getTime();
						}
						statement.setDate(index, new Date(time));
						break;
					case 11:
						date = parameters.getDate(name);
						time = 0;
						if (date != null) {
							time = date.getTime();
						}
						statement.setTime(index, new Time(time));
						break;
					case 12:
						date = parameters.getDate(name);
						time = 0;
						if (date != null) {
							time = date.getTime();
						}
						statement.setTimestamp(index, new Timestamp(time));
						break;

					default:
						value = parameters.getString(name);
						if (StringHelper.isNotEmpty(dbCharSet)) {
							value = StringHelper.translate(value, logicCharSet,
									dbCharSet);
						}
						statement.setString(index, value);
					}
				}
			}
		}
	}

	/**
	 * Returned unchanged here. getTableColumns and getTableKeyColumns pass the table name through
	 * this hook before querying metadata, so a subclass can adjust it for its driver.
	 */
	protected String validateTableNameForMetaData(String table) {
		return table;
	}

	protected String validateColumnNameForMetaData(String column) {
		return column;
	}

	/**
	 * 返回所有表的元数据信息。
	 */
	public List getTables(String dataSource) throws Exception {
		// Lists tables and views from all catalogs and schemas. Each row becomes a Properties
		// object keyed by the metadata column names, such as TABLE_NAME and TABLE_TYPE, and null
		// values are left out. The connection is closed even when reading fails.
		List list = new ArrayList();

		Connection connection = ConnectionHelper.getConnection(dataSource);
		try {
			DatabaseMetaData dbdm = connection.getMetaData();
			ResultSet rsTable = dbdm.getTables(null, null, null, new String[] {
					"TABLE", "VIEW" });
			ResultSetMetaData rsmd = rsTable.getMetaData();
			int ccount = rsmd.getColumnCount();

			while (rsTable.next()) {
				String tableName = rsTable.getString("TABLE_NAME");
				// 排除名称中含有$的表。
				if (tableName.indexOf("$") >= 0)
					continue;

				String tableType = rsTable.getString("TABLE_TYPE");
				// System and temporary table types are excluded from the result.
				if ("SYSTEM TABLE".equals(tableType)
						|| "GLOBAL TEMPORARY".equals(tableType)
						|| "LOCAL TEMPORARY".equals(tableType))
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
	 * 返回指定表的元数据信息。
	 * 
	 * @param table
	 *            表名。
	 * @return 所有字段数据信息的集合。
	 */
	public List getTableColumns(String dataSource, String table)
			throws Exception {
		List list = new ArrayList();

		Connection connection = ConnectionHelper.getConnection(dataSource);
		try {
			DatabaseMetaData dbdm = connection.getMetaData();

			// A null column pattern returns every column of the table. Each row is keyed by JDBC
			// names such as COLUMN_NAME and TYPE_NAME.
			ResultSet rsColumn = dbdm.getColumns(null, null,
					validateTableNameForMetaData(table), null);
			ResultSetMetaData rsmd = rsColumn.getMetaData();
			int ccount = rsmd.getColumnCount();

			while (rsColumn.next()) {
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

	/**
	 * 获取主键字段
	 */
	public List getTableKeyColumns(String dataSource, String table)
			throws Exception {
		List list = new ArrayList();

		Connection connection = ConnectionHelper.getConnection(dataSource);
		try {
			DatabaseMetaData dbdm = connection.getMetaData();

			final int scope = 1;// bestRowTransaction
			// getBestRowIdentifier returns the columns the driver considers best for identifying a
			// row, which need not be the declared primary key. Passing true includes nullable
			// columns.
			ResultSet rsColumn = dbdm.getBestRowIdentifier(null, null,
					validateTableNameForMetaData(table), scope, true);

			ResultSetMetaData rsmd = rsColumn.getMetaData();
			int ccount = rsmd.getColumnCount();

			while (rsColumn.next()) {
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

	/**
	 * Reports that several statements can be run in one call.
	 */
	public boolean supportsMultiStatement() {
		return true;
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError with the original exception as its cause, so
	 * the constructor's lookup can fill the static fields inline.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(ex);
		}
	}
}
