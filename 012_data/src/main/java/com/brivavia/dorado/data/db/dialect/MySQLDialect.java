/*
 * Adapts the default dialect for MySQL. Distinct datasets get no count SQL, select columns are
 * built with aggregate functions and quoted aliases, and paging appends a limit clause. Values are
 * bound to prepared statements with their own handling of nulls, empty record fields, dates and
 * charset translation. resolveFieldData binds record fields by their JDBC SQL type, while
 * doResolveParameter binds named query parameters by the numeric data type the variant set
 * reports.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.ReadRecord;
import com.brivavia.dorado.data.db.AutoDBField;
import com.brivavia.dorado.data.db.AutoSqlDataset;
import com.brivavia.dorado.data.db.DBField;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * 针对MySQL数据库的数据库方言实现类。
 * 主要差异在聚合字段及参数的处理与默认实现有所不同。
 */
public class MySQLDialect extends DefaultDialect {

	public String generateCountSql(AutoSqlDataset dataset) {
		// Distinct查询不生成计数SQL
		if (dataset.isDistinct()) {
			return null;
		} else {
			return super.generateCountSql(dataset);
		}
	}
	
	/**
	 * Builds one select-list entry from the dialect's full field expression. A known aggregate
	 * wraps the expression and always adds an alias; e.g. sum on field total gives SUM(expr) AS
	 * 'total'. Otherwise the alias is added only when the expression starts with a parenthesis or
	 * the field name differs from its origin field.
	 */
	protected StringBuffer getColumnSql(AutoDBField asField, SqlGenerationContext context) {

		StringBuffer sql = new StringBuffer();
		StringBuffer fullField = getFullField(asField, context);
		String asFieldName = new StringBuffer().append("'").append(asField.getName()).append("'").toString();
		String aggregate = asField.getAggregate();	
		// Matching is case-sensitive, so a null or unrecognized aggregate, or one written as
		// "Sum", falls through to the plain column branch.
		if ("sum".equals(aggregate)) {
			sql.append("SUM(");
			sql.append(fullField);
			sql.append(")");		
			sql.append(new StringBuffer().append(" AS ").append(asFieldName).toString());
		} else if ("count".equals(aggregate)) {
			sql.append("COUNT(");
			sql.append(fullField);
			sql.append(")");		
			sql.append(new StringBuffer().append(" AS ").append(asFieldName).toString());
		} else if ("average".equals(aggregate)) {
			sql.append("AVG(");
			sql.append(fullField);
			sql.append(")");		
			sql.append(new StringBuffer().append(" AS ").append(asFieldName).toString());
		} else if ("max".equals(aggregate)) {
			sql.append("MAX(");
			sql.append(fullField);
			sql.append(")");		
			sql.append(new StringBuffer().append(" AS ").append(asFieldName).toString());
		} else if ("min".equals(aggregate)) {
			sql.append("MIN(");
			sql.append(fullField);
			sql.append(")");		
			sql.append(new StringBuffer().append(" AS ").append(asFieldName).toString());
		} else {
			sql.append(fullField);
			// A parenthesized expression always gets an alias, so the column still carries the
			// field's name.
			if (fullField.charAt(0) == '(' || !asField.getName().equals(asField.getOriginField())) {
				sql.append(new StringBuffer().append(" AS ").append(asFieldName).toString());
			}
		}
		return sql;
	}
	
	public PreparedStatement getStatement(Connection connection, String statement) throws SQLException {
		Log.debug(statement);
		return connection.prepareStatement(statement);
	}

	public String getPagingSql(String sql, int pageSize, int pageNo) {
		// Page numbers start at 1: pageSize 20 and pageNo 3 give offset 40 and " limit 40, 20",
		// while page 1 or below gives just " limit 20".
		int offset = pageSize * (pageNo - 1);
		boolean isPaging = (pageNo > 1);
	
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

	public String toSqlValue(int dataType, String value) {
		switch (dataType) {
		case 9:
			return VariantHelper.parseBoolean(value) ? "1" : "0";
		default:
			return super.toSqlValue(dataType, value);
		}
	}
		
	/**
	 * Binds parameterNames[i] to position i+1. A name missing from the set is bound as a VARCHAR
	 * null. A present but null value is bound as a null of the SQL type chosen by its data type,
	 * falling back to VARCHAR.
	 */
	protected void doResolveParameter(PreparedStatement ps, String[] parameterNames, 
			VariantSet parameters, String dbCharset, String logicCharset) throws SQLException, UnsupportedEncodingException {

		for (int i = 0; i < parameterNames.length; i++) {
			int index = i + 1;
			String parameterName = parameterNames[i];
			if (!parameters.exists(parameterName)) {
				ps.setNull(index, Types.VARCHAR);
			} else {
				int dataType = parameters.getDataType(parameterName);
				boolean isNull = parameters.isNull(parameterName);

				if (isNull) {
					switch (dataType) {
						case 1:
							ps.setNull(index, Types.VARCHAR);
							break;
						case 2:
						// Types 2 and 9 share TINYINT for nulls, and types 6 and 7 share REAL.
						case 9:
							ps.setNull(index, Types.TINYINT);							
							break;
						case 3:
							ps.setNull(index, Types.SMALLINT);
							break;
						case 4:
							ps.setNull(index, Types.INTEGER);
							break;
						case 5:
							ps.setNull(index, Types.BIGINT);
							break;
						case 6:
						case 7:
							ps.setNull(index, Types.REAL);
							break;
						case 8:
							ps.setNull(index, Types.NUMERIC);
							break;
						case 10:
							ps.setNull(index, Types.DATE);
							break;
						case 11:
							ps.setNull(index, Types.TIME);
							break;
						case 12:
							ps.setNull(index, Types.TIMESTAMP);
							break;
						default:
							ps.setNull(index, Types.VARCHAR);
					}
				} else {
					switch (dataType) {
					case 1:
						String str = parameters.getString(parameterName);
						// Strings are translated from logicCharset to dbCharset only when a
						// database charset is given.
						if (StringHelper.isNotEmpty(dbCharset))
							str = StringHelper.translate(str, logicCharset, dbCharset);
						ps.setString(index, str);
						break;
					case 2:
						// Type 2 is parsed from the raw value through VariantHelper.parseByte
						// instead of a typed getter.
						ps.setByte(index, VariantHelper.parseByte(parameters.getValue(parameterName)));
						break;
					case 9:
						ps.setBoolean(index, parameters.getBoolean(parameterName));
						break;
					case 3:
						ps.setShort(index, parameters.getShort(parameterName));
						break;
					case 4:
						ps.setInt(index, parameters.getInt(parameterName));
						break;
					case 5:
						ps.setLong(index, parameters.getLong(parameterName));
						break;
					case 6:
						ps.setFloat(index, parameters.getFloat(parameterName));
						break;
					case 7:
						ps.setDouble(index, parameters.getDouble(parameterName));
						break;
					case 8:
						ps.setBigDecimal(index, parameters.getBigDecimal(parameterName));
						break;
					case 10:
					case 11:
					case 12:
						// 日期、时间类型统一以Timestamp传入，空值时取0
						Date date = parameters.getDate(parameterName);
						long time = 0;
						if (date!=null)
							time = date.getTime();
						
						ps.setTimestamp(index, new Timestamp(time));
						break;
					default:
						String value = parameters.getString(parameterName);
						if (StringHelper.isNotEmpty(dbCharset))
							value = StringHelper.translate(value, logicCharset, dbCharset);
						ps.setString(index, value);
					}
				}
			}
		}
	}
	
	/**
	 * Binds one record field at position index according to the field's JDBC type. An empty value
	 * becomes a typed null when the field is nullable. Otherwise a default is bound: 0 for numeric
	 * types, false for BIT and TINYINT, time zero for date and time types, and an empty string for
	 * character and other types.
	 */
	public void resolveFieldData(PreparedStatement ps, int index, ReadRecord record, DBField field, String dbCharset, String logicCharset) throws SQLException,
	UnsupportedEncodingException {
		String fieldName = field.getName();
		int dataType = field.getSqlDataType();
		String data = record.getString(fieldName);
		if (StringHelper.isEmpty(data)) {
			if (field.isNullable()) {
				// setNull takes the field's SQL type as is, so it must be a java.sql.Types
				// constant.
				ps.setNull(index, dataType);
			} else {
				switch (dataType) {
				case Types.INTEGER:
				case Types.SMALLINT:	
				case Types.BIGINT:
				case Types.DECIMAL:
				case Types.NUMERIC:
				case Types.REAL:
				case Types.FLOAT:
				case Types.DOUBLE:
					// Every numeric type, DECIMAL and DOUBLE included, gets setInt(0) here.
					ps.setInt(index, 0);
					break;	
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					ps.setString(index, "");
					break;
				case Types.BIT:
				case Types.TINYINT:
					ps.setBoolean(index, false);
					break;			
				case Types.DATE:
					ps.setDate(index, new java.sql.Date(0));
					break;
				case Types.TIME:
					ps.setTime(index, new Time(0));
					break;
				case Types.TIMESTAMP:
					ps.setTimestamp(index, new Timestamp(0));
					break;
				default:
					ps.setString(index, "");
					break;
				}
			}
		} else {
			switch (dataType) {
				case Types.INTEGER:
					ps.setInt(index, record.getInt(fieldName));
					break;
				case Types.BIGINT:
					ps.setLong(index, record.getLong(fieldName));
					break;
				case Types.SMALLINT:
					ps.setShort(index, record.getShort(fieldName));
					break;
				case Types.DECIMAL:
				case Types.NUMERIC:
					// Parsing the trimmed string keeps the full decimal value and scale; e.g. "
					// 12.50 " binds 12.50.
					ps.setBigDecimal(index, new java.math.BigDecimal(data.trim()));
					break;
				case Types.DOUBLE:
				case Types.FLOAT:
					ps.setDouble(index, record.getDouble(fieldName));
					break;
				case Types.REAL:
					ps.setFloat(index, record.getFloat(fieldName));
					break;
				case Types.BIT:
					boolean b = record.getBoolean(fieldName);
					ps.setBoolean(index, b);
					break;
				// TINYINT is bound as an int when a value is present, but as boolean false when
				// empty and not nullable.
				case Types.TINYINT:
					ps.setInt(index, record.getInt(fieldName));
					break;
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					data = record.getString(fieldName);
					// Character data is translated from logicCharset to dbCharset only when
					// dbCharset is given.
					if (StringHelper.isNotEmpty(dbCharset))
						data = StringHelper.translate(data, logicCharset, dbCharset);
					ps.setString(index, data);
					break;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					// DATE, TIME and TIMESTAMP columns are all bound as a Timestamp built from the
					// record's date.
					Timestamp timestamp = new Timestamp(record.getDate(fieldName).getTime());
					ps.setTimestamp(index, timestamp);
					break;
				default:
					data = record.getString(fieldName);
					if (StringHelper.isNotEmpty(dbCharset))
						data = StringHelper.translate(data, logicCharset, dbCharset);
					ps.setString(index, data);
			}
		}
	}
}
