/*
 * Builds INSERT statements from a column-to-property mapping, keeping key columns (TableKeyColumn)
 * apart from ordinary ones. The column list and the named ":property" placeholders put key columns
 * first and ordinary columns after, in the same order, so each placeholder lines up with its
 * column. A key column whose generator is named IDENTITY is left out of the SQL so the database
 * can supply it. The statement and its arrays are computed on the first build, cached, and dropped
 * by afterSetter. For each record, build converts property values with each column's jdbc type,
 * asks the other key generators for new keys, and passes the identity position on to the
 * InsertSQL.
 */
package com.brivavia.dorado.jdbc.internal.sql;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.exception.DuplicateIdentityColumnException;
import com.brivavia.dorado.jdbc.iapi.IDialect;
import com.brivavia.dorado.jdbc.iapi.IJdbcDao;
import com.brivavia.dorado.jdbc.iapi.IJdbcType;
import com.brivavia.dorado.jdbc.iapi.IKeyGenerator;
import com.brivavia.dorado.jdbc.iapi.model.AbstractTableColumn;
import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.jdbc.iapi.model.TableKeyColumn;
import com.brivavia.dorado.jdbc.iapi.sql.IInsertSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IInsertSQLBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.SQLBuffer;
import com.brivavia.dorado.util.Assert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InsertSQLBuilder extends AbstractSQLBuilder implements
		IInsertSQLBuilder {
	/**
	 * Cache shared by every build until afterSetter clears it.
	 */
	private IntermediateResult imResult;

	public InsertSQLBuilder(IJdbcDao jdbcDao) {
		super(jdbcDao);
	}

	public IInsertSQLBuilder table(String table) {
		this.setTableName(table);
		return this;
	}

	public IInsertSQLBuilder table(Table table) {
		this.setTable(table);
		return this;
	}

	public IInsertSQLBuilder mapping(String... column) {
		super.addMapping(column);
		return this;
	}

	private class IntermediateResult {
		private String[] columns;
		private String[] properties;
		/**
		 * keyColumns, keyProperties and keyColumnTypes are parallel arrays. The same holds for
		 * columns, properties and columnTypes.
		 */
		private String[] keyColumns;
		private String[] keyProperties;
		/**
		 * the index of identity column index.
		 */
		int identityColumnIndex = -1;
		private Table table;
		private String sqlClause;
		private Integer[] columnTypes;
		private Integer[] keyColumnTypes;
	}

	private IntermediateResult createIntermediateResults() {
		IntermediateResult imResult = new IntermediateResult();

		Map<String, String> mapping = getMapping();
		Table table = this.getTable();
		List<String> columnList = new ArrayList<String>(mapping.size());
		List<String> propertyList = new ArrayList<String>(mapping.size());
		List<String> keyColumnList = new ArrayList<String>(mapping.size());
		List<String> keyPropertyList = new ArrayList<String>(mapping.size());
		List<Integer> columnTypeList = new ArrayList<Integer>(mapping.size());
		List<Integer> keyColumnTypeList = new ArrayList<Integer>(mapping.size());

		// Stays -1 when no key column uses the IDENTITY generator. If several do, the last one
		// found is kept here, whereas build throws on the second.
		int identityColumnIndex = -1;
		IDialect dialect = this.getJdbcDao().getDialect();
		for (String columnName : mapping.keySet()) {
			AbstractTableColumn column = (AbstractTableColumn) table
					.getColumn(columnName);
			String propertyName = mapping.get(columnName);
			// The dialect's SQL type code for this column, stored in whichever list the column
			// falls into.
			int jdbcType = dialect.getSqlType(column.getJdbcType());
			if (column instanceof TableKeyColumn) {
				keyColumnList.add(columnName);
				keyPropertyList.add(propertyName);
				keyColumnTypeList.add(jdbcType);
				IKeyGenerator keyGenerator = ((TableKeyColumn) column)
						.getKeyGenerator();
				if (keyGenerator != null
						&& "IDENTITY".equals(keyGenerator.getName())) {
					// The index counts only key columns. For keys [CODE, ID] where ID is identity,
					// it is 1.
					identityColumnIndex = keyPropertyList.size() - 1;

				}
			} else {
				columnTypeList.add(jdbcType);
				columnList.add(columnName);
				propertyList.add(propertyName);
			}
		}

		imResult.columns = columnList.toArray(new String[columnList.size()]);
		imResult.properties = propertyList.toArray(new String[propertyList
				.size()]);
		imResult.keyColumns = keyColumnList
				.toArray(new String[keyColumnList.size()]);
		imResult.keyProperties = keyPropertyList
				.toArray(new String[keyPropertyList.size()]);
		imResult.table = table;
		imResult.identityColumnIndex = identityColumnIndex;
		imResult.columnTypes = columnTypeList
				.toArray(new Integer[columnTypeList.size()]);
		imResult.keyColumnTypes = keyColumnTypeList
				.toArray(new Integer[keyColumnTypeList.size()]);

		// 构造INSERT语句
		String nativeTable = table.getNativeTable();

		SQLBuffer buffer = new SQLBuffer();
		// Produces "insert into <table>" followed by the opening parenthesis of the column list.
		buffer.rightSpace("insert into", nativeTable).append("(");
		if (imResult.keyColumns.length > 0) {
			// c counts key columns actually written, because the identity column is skipped;
			// commas depend on it rather than on i.
			int c = 0;
			for (int i = 0; i < imResult.keyColumns.length; i++) {
				if (i == imResult.identityColumnIndex) {
					continue; // 忽略掉IDENTITY列
				}
				if (c > 0) {
					buffer.append(",");
				}
				c++;
				String keyColumn = imResult.keyColumns[i];
				buffer.append(keyColumn);
			}
			// A separating comma is added only when a key column was written and ordinary columns
			// follow. For example, keys [ID(identity)] with columns [NAME] give "(NAME)" with no
			// stray comma.
			if (c > 0 && imResult.columns.length > 0) {
				buffer.append(",");
			}
		}
		if (imResult.columns.length > 0) {
			for (int i = 0; i < imResult.columns.length; i++) {
				if (i > 0) {
					buffer.append(",");
				}
				String column = imResult.columns[i];
				buffer.append(column);
			}
		}
		// The values list repeats the same skip and comma rules so that ":property" placeholders
		// match the column list position by position.
		buffer.append(")").bothSpace("values").append("(");
		if (imResult.keyProperties.length > 0) {
			int c = 0;
			for (int i = 0; i < imResult.keyProperties.length; i++) {
				if (i == imResult.identityColumnIndex) {
					continue;// 忽略掉IDENTITY列
				}
				if (c > 0) {
					buffer.append(",");
				}
				c++;
				String keyProperty = imResult.keyProperties[i];
				buffer.append(":" + keyProperty);
			}
			if (c > 0 && imResult.properties.length > 0) {
				buffer.append(",");
			}
		}
		if (imResult.properties.length > 0) {
			for (int i = 0; i < imResult.properties.length; i++) {
				if (i > 0) {
					buffer.append(",");
				}
				String property = imResult.properties[i];
				buffer.append(":" + property);
			}
		}
		buffer.append(")");
		imResult.sqlClause = buffer.toString();
		return imResult;
	}

	/**
	 * 返回InsertSQL的实例.
	 * 
	 * @see com.brivavia.dorado.jdbc.iapi.sql.IInsertSQLBuilder#build(Record)
	 */
	public IInsertSQL build(Record value) {
		// Fails before any cache work when no record is given.
		Assert.notNull(value, "the value of record property must not be null.");
		if (imResult == null) {
			imResult = createIntermediateResults();
		}

		Table table = imResult.table;
		String[] columns = imResult.columns;
		String[] properties = imResult.properties;

		// One value per ordinary column, read from the record and converted by toDB when the
		// column has a jdbc type.
		Object[] values = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			String columnName = columns[i];
			String property = properties[i];
			Object propertyValue = value.get(property);
			IJdbcType jdbcType = ((AbstractTableColumn) table
					.getColumn(columnName)).getJdbcType();
			if (jdbcType != null) {
				propertyValue = jdbcType.toDB(propertyValue);
			}
			values[i] = propertyValue;
		}

		String[] keyColumns = imResult.keyColumns;
		String[] keyProperties = imResult.keyProperties;
		Object[] keyValues = new Object[keyColumns.length];
		// Recomputed from the generators on every build. A second IDENTITY key column raises
		// DuplicateIdentityColumnException naming the table.
		int identityColumnIndex = -1;
		for (int i = 0; i < keyColumns.length; i++) {
			String columnName = keyColumns[i];
			TableKeyColumn column = (TableKeyColumn) table.getColumn(columnName);
			IKeyGenerator keyGenerator = column.getKeyGenerator();
			// A key with no generator takes its value from the record, just like an ordinary
			// column.
			if (keyGenerator == null) {
				String property = keyProperties[i];
				Object propertyValue = value.get(property);
				IJdbcType jdbcType = column.getJdbcType();
				if (jdbcType != null) {
					propertyValue = jdbcType.toDB(propertyValue);
				}
				keyValues[i] = propertyValue;
			} else if ("IDENTITY".equals(keyGenerator.getName())) {
				if (identityColumnIndex >= 0) {
					throw new DuplicateIdentityColumnException(table.getName());
				}
				// The slot in keyValues stays null because the identity column is not in the SQL.
				identityColumnIndex = i;
			} else {
				// 对应的主键字段在数据库中并不是自增长的KEY字段，需要由用户进行设置。
				// 但值的生成由程序自动获得
				Object key = keyGenerator.newKey(column, this.getJdbcDao());
				// A generated key goes through the same toDB conversion as a value read from the
				// record.
				IJdbcType jdbcType = column.getJdbcType();
				if (jdbcType != null) {
					key = jdbcType.toDB(key);
				}
				keyValues[i] = key;
			}
		}

		InsertSQL sql = new InsertSQL();
		sql.setRecord(value);
		sql.setValues(values);
		sql.setKeyValues(keyValues);
		sql.setIdentityColumnIndex(identityColumnIndex);
		sql.setTable(imResult.table);
		sql.setColumns(imResult.columns);
		sql.setKeyColumns(imResult.keyColumns);
		sql.setProperties(imResult.properties);
		sql.setKeyProperties(imResult.keyProperties);
		sql.setSql(imResult.sqlClause);
		sql.setColumnTypes(imResult.columnTypes);
		sql.setKeyTypes(imResult.keyColumnTypes);
		return sql;
	}

	/**
	 * @see AbstractSQLBuilder#afterSetter()
	 */
	@Override
	protected void afterSetter() {
		// The next build rebuilds the column split and the INSERT text from the current table and
		// mapping.
		imResult = null;
	}

}
