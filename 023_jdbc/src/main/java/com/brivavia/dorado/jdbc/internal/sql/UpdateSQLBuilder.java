/*
 * Builds parameterised update statements for records of one table, configured through fluent
 * setters for the table, a column-to-property mapping, an optional Where and a key-update switch.
 * The first build(Record) computes an IntermediateResult holding the SQL text, column, property
 * and type arrays. That result is cached and reused for every later record until afterSetter
 * clears it. Without a Where, mapped key columns form the where clause and their values are read
 * from each record. With a Where, its criteria form the where clause, key arrays stay empty, and
 * the criteria's ParameterSource is shared by every built UpdateSQL.
 */
package com.brivavia.dorado.jdbc.internal.sql;

import com.brivavia.dorado.data.entity.EntityUtils;
import com.brivavia.dorado.data.provider.Criterion;
import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.iapi.IDialect;
import com.brivavia.dorado.jdbc.iapi.IJdbcDao;
import com.brivavia.dorado.jdbc.iapi.IJdbcType;
import com.brivavia.dorado.jdbc.iapi.helper.CriteriaHelper;
import com.brivavia.dorado.jdbc.iapi.model.AbstractTableColumn;
import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.jdbc.iapi.model.TableKeyColumn;
import com.brivavia.dorado.jdbc.iapi.sql.IUpdateSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IUpdateSQLBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.ParameterSource;
import com.brivavia.dorado.jdbc.iapi.sql.SQLBuffer;
import com.brivavia.dorado.jdbc.iapi.sql.Where;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 默认的{@link IUpdateSQLBuilder}实现。
 * 
 */
public class UpdateSQLBuilder extends AbstractSQLBuilder implements IUpdateSQLBuilder {

	/**
	 * When true, key columns also appear in the set list, and key values for matching come from
	 * the record's old values.
	 */
	private boolean _updateKeys = false;
	private Where where;
	/**
	 * Cached statement layout. Null means the next build must recompute it.
	 */
	private IntermediateResult imResult;

	public UpdateSQLBuilder(IJdbcDao jdbcDao) {
		super(jdbcDao);
	}

	private class IntermediateResult {
		private String[] columns;
		private String[] properties;
		private String[] keyColumns;
		private String[] keyProperties;

		private Table table;

		private String sqlClause;
		private ParameterSource parameterSource;
		private Integer[] columnTypes;
		private Integer[] keyTypes;
	}

	public IUpdateSQLBuilder table(String tableName) {
		super.setTableName(tableName);
		return this;
	}

	public IUpdateSQLBuilder table(Table table) {
		setTable(table);
		return this;
	}
	
	public IUpdateSQLBuilder updateKeys() {
		_updateKeys= true;
		afterSetter();
		return this;
	}

	public IUpdateSQLBuilder mapping(String... mapping) {
		super.addMapping(mapping);
		return this;

	}

	public IUpdateSQLBuilder where(Where where) {
		this.where = where;
		afterSetter();
		return this;
	}

	/**
	 * Values follow the order of imResult.columns; each comes from the record property mapped to
	 * that column and is converted by the column's JDBC type when one is set.
	 */
	public IUpdateSQL build(Record record) {
		if (imResult == null) {
			imResult = createIntermediateResults();
		}

		Table table = imResult.table;
		String[] columns = imResult.columns;
		String[] properties = imResult.properties;
		Object[] values = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			String columnName = columns[i];
			String property = properties[i];
			Object value = record.get(property);
			// The column is looked up by mapped name and cast; this needs every mapped name to
			// resolve to an AbstractTableColumn of the table.
			IJdbcType jdbcType = ((AbstractTableColumn) table.getColumn(columnName)).getJdbcType();
			if (jdbcType != null) {
				value = jdbcType.toDB(value);
			}
			values[i] = value;
		}

		UpdateSQL updateSQL = new UpdateSQL();
		updateSQL.setValues(values);

		ParameterSource parameterSource = imResult.parameterSource;

		// A null parameterSource marks the no-Where form, because only createResult(Where) sets
		// it.
		if (parameterSource == null) {
			String[] keyColumns = imResult.keyColumns;
			String[] keyProperties = imResult.keyProperties;
			Object[] keyValues = new Object[keyColumns.length];
			
			for (int i = 0; i < keyColumns.length; i++) {
				String columnName = keyColumns[i];
				String property = keyProperties[i];
				Object value= null;
				// With key updating on, the set clause carries the new key, but matching must use
				// the stored one. Example: id changed from 5 to 7 gives a set value of 7 and a key
				// value of 5.
				if(!_updateKeys){
					value= record.get(property);
				}else {
					value= EntityUtils.getOldValue(record, property);
				}
				IJdbcType jdbcType = ((AbstractTableColumn) table.getColumn(columnName)).getJdbcType();
				if (jdbcType != null) {
					value = jdbcType.toDB(value);
				}
				keyValues[i] = value;
			}
			updateSQL.setKeyValues(keyValues);
		} else {
			updateSQL.setParameterSource(parameterSource);
		}

		updateSQL.setRecord(record);
		updateSQL.setColumns(imResult.columns);
		updateSQL.setProperties(imResult.properties);
		updateSQL.setKeyColumns(imResult.keyColumns);
		updateSQL.setKeyProperties(imResult.keyProperties);
		updateSQL.setKeyTypes(imResult.keyTypes);
		updateSQL.setTable(imResult.table);
		updateSQL.setSql(imResult.sqlClause);
		updateSQL.setColumnTypes(imResult.columnTypes);

		return updateSQL;
	}

	/**
	 * A Where given at any point before build selects the criteria form; otherwise matching is by
	 * key columns.
	 */
	private IntermediateResult createIntermediateResults() {
		if (where == null) {
			return createResult();
		} else {
			return createResult(where);
		}
	}

	/**
	 * Key columns are never used for matching here; they enter the set list only when key updating
	 * is on.
	 */
	protected IntermediateResult createResult(Where where) {
		Table table = getTable();
		Map<String, String> mapping = getMapping();

		List<String> columnList = new ArrayList<String>(mapping.size());
		List<String> propertyList = new ArrayList<String>(mapping.size());
		List<Integer> columnTypeList = new ArrayList<Integer>(mapping.size());
		for (String columnName : mapping.keySet()) {
			AbstractTableColumn column = (AbstractTableColumn) table.getColumn(columnName);
			String propertyName = mapping.get(columnName);
			IDialect dialect = getJdbcDao().getDialect();
			
			if (column instanceof TableKeyColumn) {
				if(_updateKeys){
					columnList.add(columnName);
					propertyList.add(propertyName);
					columnTypeList.add(dialect.getSqlType(column.getJdbcType()));
				}
			}else {
				columnList.add(columnName);
				propertyList.add(propertyName);
				columnTypeList.add(dialect.getSqlType(column.getJdbcType()));					
			}
		}
		
		List<Criterion> criterionList = where.getCriterions();
		// A fresh source is filled by buildCriterions and then cached, so criterion values are
		// fixed when the layout is computed, not per record.
		ParameterSource parameterSource = new ParameterSource();
		String conditionsSQL = CriteriaHelper.buildCriterions(criterionList, parameterSource);

		String[] columns = columnList.toArray(new String[columnList.size()]);
		String[] properties = propertyList.toArray(new String[propertyList.size()]);
		Integer[] columnTypes = columnTypeList.toArray(new Integer[columnTypeList.size()]);

		String tableToken = table.getNativeTable();
		SQLBuffer builder = new SQLBuffer();
		builder.joinSpace("update", tableToken, "set");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				builder.append(",");
			}
			// Each set item binds to a named parameter equal to the property name. Example:
			// mapping NAME to name and AGE to age gives roughly update T set NAME = :name, AGE =
			// :age.
			builder.leftSpace(columns[i], "=", ":" + properties[i]);
		}
		
        // where
        if (conditionsSQL.length() > 0) {
            builder.leftSpace("where", conditionsSQL);
        }

		String sqlClause = builder.toString();

		IntermediateResult imResult = new IntermediateResult();
		imResult.table = table;
		imResult.sqlClause = sqlClause;
		imResult.columns = columns;
		imResult.properties = properties;
		imResult.columnTypes = columnTypes;
		
		// Empty rather than null arrays, so consumers of the UpdateSQL can read their lengths in
		// both forms.
		imResult.keyColumns = EMPTY_STRING_ARRAY;
		imResult.keyProperties = EMPTY_STRING_ARRAY;
		imResult.keyTypes = EMPTY_INTEGER_ARRAY;
		
		imResult.parameterSource = parameterSource;

		return imResult;
	
	}

	protected IntermediateResult createResult() {
		Table table = getTable();
		Map<String, String> mapping = getMapping();

		List<String> columnList = new ArrayList<String>(mapping.size());
		List<String> propertyList = new ArrayList<String>(mapping.size());
		List<Integer> columnTypeList = new ArrayList<Integer>(mapping.size());

		List<String> keyColumnList = new ArrayList<String>(2);
		List<String> keyPropertyList = new ArrayList<String>(2);
		List<Integer> keyTypeList = new ArrayList<Integer>(2);

		IDialect dialect = getJdbcDao().getDialect();
		// The mapping's iteration order fixes the order of set columns and of key columns in the
		// SQL and in the value arrays.
		for (String columnName : mapping.keySet()) {
			AbstractTableColumn column = (AbstractTableColumn) table.getColumn(columnName);
			String propertyName = mapping.get(columnName);
			if (column instanceof TableKeyColumn) {
				keyColumnList.add(columnName);
				keyPropertyList.add(propertyName);
				keyTypeList.add(dialect.getSqlType(column.getJdbcType()));
				if(_updateKeys){
					columnList.add(columnName);
					propertyList.add(propertyName);
					columnTypeList.add(dialect.getSqlType(column.getJdbcType()));
				}
				
			} else {
				columnList.add(columnName);
				propertyList.add(propertyName);
				columnTypeList.add(dialect.getSqlType(column.getJdbcType()));
			}
		}

		String[] columns = columnList.toArray(new String[columnList.size()]);
		String[] properties = propertyList.toArray(new String[propertyList.size()]);
		Integer[] columnTypes = columnTypeList.toArray(new Integer[columnTypeList.size()]);

		String tableToken = table.getNativeTable();
		SQLBuffer builder = new SQLBuffer();
		builder.joinSpace("update", tableToken, "set");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				builder.append(",");
			}
			builder.leftSpace(columns[i], "=", ":" + properties[i]);
		}

		String[] keyColumns = keyColumnList.toArray(new String[keyColumnList.size()]);
		String[] keyProperties = keyPropertyList.toArray(new String[keyPropertyList.size()]);
		Integer[] keyTypes = keyTypeList.toArray(new Integer[keyTypeList.size()]);

		// When no mapped column is a key column, the statement gets no where clause.
		if (keyColumns.length > 0) {
			builder.leftSpace("where");
			for (int i = 0; i < keyColumns.length; i++) {
				if (i > 0) {
					builder.leftSpace("and");
				}

				// The K_ prefix keeps key parameters apart from set parameters. With key updating
				// on, id would otherwise need :id for both the new value and the old one.
				builder.leftSpace(keyColumns[i], "=", ":K_" + keyProperties[i]);
			}
		}

		String sqlClause = builder.toString();

		IntermediateResult imResult = new IntermediateResult();
		imResult.table = table;
		imResult.sqlClause = sqlClause;
		imResult.columns = columns;
		imResult.properties = properties;
		imResult.columnTypes = columnTypes;
		imResult.keyColumns = keyColumns;
		imResult.keyProperties = keyProperties;
		imResult.keyTypes = keyTypes;
		return imResult;
	}

	/**
	 * Invoked by the setters so that a changed configuration is never served from a stale cached
	 * layout.
	 */
	@Override
	protected void afterSetter() {
		imResult = null;
	}

	/**
	 * Shared empty arrays used for the key fields of the Where form.
	 */
	private static final String[] EMPTY_STRING_ARRAY = new String[] {};
	private static final Integer[] EMPTY_INTEGER_ARRAY = new Integer[] {};
}
