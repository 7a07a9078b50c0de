/*
 * Builds DELETE statements for a configured table in one of two ways. If a Where is set, its
 * criteria become the condition text and their parameters go into a ParameterSource. Otherwise
 * each mapped column becomes a "column = :property" condition, and these are joined with "and".
 * The SQL text, column lists and type codes are computed on the first build and cached in
 * imResult. Calls to onlyKey or where clear that cache through afterSetter. build then pairs the
 * cached statement with one record, either by reading per-column values from it or by handing over
 * the shared parameter source.
 */
package com.brivavia.dorado.jdbc.internal.sql;

import com.brivavia.dorado.data.provider.Criterion;
import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.exception.MinColumnCountException;
import com.brivavia.dorado.jdbc.iapi.IDialect;
import com.brivavia.dorado.jdbc.iapi.IJdbcDao;
import com.brivavia.dorado.jdbc.iapi.IJdbcType;
import com.brivavia.dorado.jdbc.iapi.helper.CriteriaHelper;
import com.brivavia.dorado.jdbc.iapi.model.AbstractTableColumn;
import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.jdbc.iapi.model.TableKeyColumn;
import com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQLBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.ParameterSource;
import com.brivavia.dorado.jdbc.iapi.sql.SQLBuffer;
import com.brivavia.dorado.jdbc.iapi.sql.Where;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteSQLBuilder extends AbstractSQLBuilder implements
		IDeleteSQLBuilder {
	/**
	 * Smallest number of matched columns the mapping-based path accepts. With the default of 1,
	 * that path refuses to build a DELETE that has no condition. The Where-based path never checks
	 * it.
	 */
	int minColumnCount = 1;
	/**
	 * When true, the mapping-based path keeps only TableKeyColumn columns as conditions. When
	 * false, every mapped column is compared.
	 */
	private boolean _onlyKey = true;

	/**
	 * When non-null, the criteria of this Where decide the whole condition and the mapping is
	 * ignored.
	 */
	private Where where;

	/**
	 * @see com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQLBuilder#onlyKey(boolean)
	 */
	public IDeleteSQLBuilder onlyKey(boolean onlyKey) {
		// Clearing the cache here makes the next build regenerate SQL for the new key-only
		// setting.
		_onlyKey = onlyKey;
		afterSetter();
		return this;
	}

	public IDeleteSQLBuilder where(Where where) {
		// The same cache reset applies, because switching between the Where-based and
		// mapping-based paths changes the statement shape.
		this.where = where;
		afterSetter();
		return this;
	}

	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	private static final Integer[] EMPTY_INTEGER_ARRAY = new Integer[0];

	/**
	 * 中间结果
	 */
	private class IntermediateResult {
		/**
		 * Parallel to properties and columnTypes: entry i is a column whose condition is bound to
		 * the record property at the same index.
		 */
		private String[] columns;
		private String[] properties;
		private Table table;
		private String sqlClause;
		/**
		 * Only the Where-based path sets this. It stays null in the mapping-based path, and build
		 * uses that null to choose how to fill the DeleteSQL.
		 */
		private ParameterSource parameterSource;
		/**
		 * SQL type codes obtained from the dialect, in the same order as columns.
		 */
		private Integer[] columnTypes;
	}

	public DeleteSQLBuilder(IJdbcDao jdbcDao) {
		super(jdbcDao);
	}

	/**
	 * the intermediate results.Created when
	 * {@link #build(com.brivavia.dorado.data.variant.Record)} is called at first
	 * time,and reset to null by {@link #afterSetter()}.
	 */
	private IntermediateResult imResult;

	/**
	 * @see #setTableName(String)
	 */
	public IDeleteSQLBuilder table(String table) {
		super.setTableName(table);
		return this;
	}

	/**
	 * @see #setTable(Table)
	 */
	public IDeleteSQLBuilder table(Table table) {
		this.setTable(table);
		return this;
	}

	/**
	 * @see #minColumnCount
	 * @see com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQLBuilder#minColumns(int)
	 */
	public IDeleteSQLBuilder minColumns(int minColumnCount) {
		// Negative input is clamped, so -3 behaves like 0 and allows a DELETE with no where
		// clause.
		if (minColumnCount < 0) {
			minColumnCount = 0;
		}
		this.minColumnCount = minColumnCount;
		return this;
	}

	/**
	 * @see AbstractSQLBuilder#addMapping(String...)
	 */
	public IDeleteSQLBuilder mapping(String... column) {
		super.addMapping(column);
		return this;
	}

	/**
	 * 返回DeleteSQL的实例.
	 * 
	 * @see com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQLBuilder#build(com.brivavia.dorado.data.variant.Record)
	 */
	public IDeleteSQL build(Record value) {
		// Lazily computed and then reused for every record until a setter clears it, so the table
		// lookup and SQL assembly run once per configuration.
		if (imResult == null) {
			imResult = createIntermediateResults();
		}

		Table table = imResult.table;
		DeleteSQL sql = new DeleteSQL();
		ParameterSource parameterSource = imResult.parameterSource;
		// A null source means the mapping-based path. In the Where-based path, every DeleteSQL
		// built from the same cache shares one ParameterSource instance.
		if (parameterSource == null) {
			String[] columns = imResult.columns;
			String[] properties = imResult.properties;

			Object[] values = new Object[columns.length];
			// For example, columns [ID] with properties [id] and a record holding id=5 yields
			// values [toDB(5)], or [5] if the column has no jdbc type.
			for (int i = 0; i < columns.length; i++) {
				String column = columns[i];
				String property = properties[i];
				Object propertyValue = value.get(property);

				// Assumes every mapped column name resolves to an AbstractTableColumn in the
				// table.
				IJdbcType jdbcType = ((AbstractTableColumn) table
						.getColumn(column)).getJdbcType();
				if (jdbcType != null) {
					propertyValue = jdbcType.toDB(propertyValue);
				}
				values[i] = propertyValue;
			}
			sql.setColumns(imResult.columns);
			sql.setProperties(imResult.properties);
			sql.setValues(values);
		} else {
			sql.setParameterSource(parameterSource);
		}
		// The record, SQL, table and types are set in both paths. In the Where-based path
		// columnTypes is the empty array.
		sql.setRecord(value);
		sql.setSql(imResult.sqlClause);
		sql.setTable(imResult.table);
		sql.setColumnTypes(imResult.columnTypes);

		return sql;
	}

	/**
	 * @see AbstractSQLBuilder#afterSetter()
	 */
	@Override
	protected void afterSetter() {
		imResult = null;
	}

	private IntermediateResult createIntermediateResults() {
		if (where == null) {
			return createResult();
		} else {
			return createResult(where);
		}
	}

	protected IntermediateResult createResult(Where where) {
		// CriteriaHelper returns the condition text and registers each criterion's parameter
		// values in the new source.
		List<Criterion> criterions = where.getCriterions();
		ParameterSource parameterSource = new ParameterSource();
		String conditions = CriteriaHelper.buildCriterions(criterions,
				parameterSource);

		Table table = this.getTable();
		String nativeTable = table.getNativeTable();

		SQLBuffer clause = new SQLBuffer();
		clause.joinSpace("delete", "from", nativeTable);
		// Empty criteria give a bare "delete from <table>", and no minimum column check applies on
		// this path.
		if (conditions.length() > 0) {
			clause.leftSpace("where", conditions);
		}
		String sql = clause.toString();

		IntermediateResult imResult = new IntermediateResult();
		// Empty arrays mark that no per-record column values are bound; parameters come only from
		// the ParameterSource.
		imResult.columns = EMPTY_STRING_ARRAY;
		imResult.properties = EMPTY_STRING_ARRAY;
		imResult.columnTypes = EMPTY_INTEGER_ARRAY;
		imResult.table = table;
		imResult.sqlClause = sql;
		imResult.parameterSource = parameterSource;
		return imResult;
	}

	protected IntermediateResult createResult() {
		// 由要删除的实体数据构造DELETE语句和参数数组
		Table table = this.getTable();
		// Maps column name to record property. The iteration order of its keys sets the order of
		// conditions, values and types.
		Map<String, String> mapping = this.getMapping();
		List<String> columnList = new ArrayList<String>(mapping.size());
		List<String> propertyList = new ArrayList<String>(mapping.size());
		List<Integer> columnTypeList = new ArrayList<Integer>(mapping.size());

		IDialect dialect = getJdbcDao().getDialect();
		// Non-key columns are skipped here. A mapping with no key columns therefore yields zero
		// columns, which the minimum check below rejects unless the minimum is 0.
		if (_onlyKey) {
			for (String columnName : mapping.keySet()) {
				AbstractTableColumn column = (AbstractTableColumn) table
						.getColumn(columnName);
				// 只取key字段
				if (column instanceof TableKeyColumn) {
					String propertyName = mapping.get(columnName);
					columnList.add(columnName);
					propertyList.add(propertyName);
					// The dialect translates the column's jdbc type into the SQL type code used
					// when binding.
					columnTypeList.add(dialect.getSqlType(column.getJdbcType()));
				}
			}
		} else {
			for (String columnName : mapping.keySet()) {
				AbstractTableColumn column = (AbstractTableColumn) table
						.getColumn(columnName);
				String propertyName = mapping.get(columnName);
				columnList.add(columnName);
				propertyList.add(propertyName);
				columnTypeList.add(dialect.getSqlType(column.getJdbcType()));
			}
		}

		String[] columns = columnList.toArray(new String[columnList.size()]);
		String[] properties = propertyList.toArray(new String[propertyList
				.size()]);
		Integer[] columnTypes = columnTypeList
				.toArray(new Integer[columnTypeList.size()]);

		String nativeTable = table.getNativeTable();

		SQLBuffer buffer = new SQLBuffer();
		buffer.joinSpace("delete", "from", nativeTable);
		// Fewer matched columns than the minimum throws, so a bare "delete from <table>" is built
		// only with a minimum of 0. For example, a minimum of 2 with one key column throws.
		if (columns.length < minColumnCount) {
			throw new MinColumnCountException(minColumnCount, columns);
		}
		// With two key columns mapped as {ID→id, VER→version}, this produces "delete from <table>
		// where ID = :id and VER = :version".
		if (columns.length > 0) {
			buffer.leftSpace("where");
			for (int i = 0; i < columns.length; i++) {
				if (i > 0) {
					buffer.leftSpace("and");
				}
				String column = columns[i];
				String propertyName = properties[i];
				buffer.leftSpace(column, "=", ":" + propertyName);
			}
		}
		String clause = buffer.toString();

		IntermediateResult imResult = new IntermediateResult();
		imResult.columns = columns;
		imResult.properties = properties;
		imResult.table = table;
		imResult.sqlClause = clause;
		imResult.columnTypes = columnTypes;
		return imResult;
	}

}
