/*
 * Builds select statements over a table model for a chosen set of columns, in four forms: plain,
 * filtered and ordered by criteria, paged, and paged with criteria. Every form wraps the caller's
 * parameter object in a ParameterSource and pairs the SQL with a RecordRowMapper over the same
 * columns array, so the select list and the mapper see columns in one order. The criteria forms
 * call the inherited buildCriteriaSQL with that same ParameterSource and append where and order by
 * pieces only when they are non-empty. The paged forms hand the select to the dialect for paging
 * and add a count statement for the total.
 */
package com.brivavia.dorado.jdbc.internal.sql;

import com.brivavia.dorado.data.provider.Criteria;
import com.brivavia.dorado.data.provider.Page;
import com.brivavia.dorado.jdbc.iapi.IDialect;
import com.brivavia.dorado.jdbc.iapi.IJdbcColumn;
import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.jdbc.iapi.sql.IQueryBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.PageSQL;
import com.brivavia.dorado.jdbc.iapi.sql.ParameterSource;
import com.brivavia.dorado.jdbc.iapi.sql.QuerySQL;
import com.brivavia.dorado.jdbc.iapi.sql.SQLBuffer;
import com.brivavia.dorado.jdbc.internal.RecordRowMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Table}模型的{@link IQueryBuilder}实现。
 * 
 */
public class TableQueryBuilder extends AbstractQueryBuilder<Table> implements IQueryBuilder<Table> {

	public QuerySQL create(Table table, IJdbcColumn[] columns, Object parameter, IDialect dialect) {
		ParameterSource parameterSource = new ParameterSource(parameter);
		RecordRowMapper rowMapper = new RecordRowMapper(columns);
		String selectSql = createSelectSql(table, columns);
		QuerySQL qsql = new QuerySQL(selectSql, parameterSource, rowMapper);
		return qsql;
	}

	@Override
	public QuerySQL create(Table table, IJdbcColumn[] columns, Criteria criteria, Object parameter, IDialect dialect) {
		RecordRowMapper rowMapper = new RecordRowMapper(columns);
		String selectSql = createSelectSql(table, columns);

		ParameterSource parameterSource = new ParameterSource(parameter);
		// The ParameterSource passed here is the one the returned QuerySQL carries, so the
		// conditions and the query share one parameter source.
		CriteriaSQL criteriaSQL = buildCriteriaSQL(criteria, parameterSource, dialect);
		String conditionsSQL = criteriaSQL.conditionsSql;
		String ordersSQL = criteriaSQL.ordersSql;

		// The capacity is only a sizing hint: the three pieces plus 20 characters of slack for the
		// keywords and spaces.
		SQLBuffer sql = new SQLBuffer(selectSql.length() + conditionsSQL.length() + ordersSQL.length() + 20);
		sql.append(selectSql);
		if (conditionsSQL.length() > 0) {
			sql.leftSpace("where", conditionsSQL);
		}
		if (ordersSQL.length() > 0) {
			sql.leftSpace("order by", ordersSQL);
		}
		QuerySQL qsql = new QuerySQL(sql.toString(), parameterSource, rowMapper);
		return qsql;
	}

	public PageSQL create(Table table, IJdbcColumn[] columns, Object parameter, Page page, IDialect dialect) {
		ParameterSource parameterSource = new ParameterSource(parameter);
		RecordRowMapper rowMapper = new RecordRowMapper(columns);

		String selectSql = createSelectSql(table, columns);
		// The dialect decides the paging syntax, using the page size and the zero-based position
		// of the page's first entity; here the select has no filter or ordering.
		String pageSql = dialect.pageSql(selectSql, page.getPageSize(), page.getFirstEntityIndex());
		// Without criteria the count covers every row of the table.
		String countSql = createCountSql(table);
		return new PageSQL(pageSql, countSql, parameterSource, rowMapper);
	}

	public PageSQL create(Table table, IJdbcColumn[] columns, Criteria criteria, Object parameter,
			Page page, IDialect dialect) {
		RecordRowMapper rowMapper = new RecordRowMapper(columns);

		ParameterSource parameterSource = new ParameterSource(parameter);
		CriteriaSQL criteriaSQL = buildCriteriaSQL(criteria, parameterSource, dialect);
		String conditionsSql = criteriaSQL.conditionsSql;
		String ordersSql = criteriaSQL.ordersSql;

		String selectSql = createSelectSql(table, columns);
		SQLBuffer selectSQL = new SQLBuffer(selectSql.length() + conditionsSql.length()
				+ ordersSql.length() + 25);
		selectSQL.joinSpace(selectSql);
		if (conditionsSql.length() > 0) {
			selectSQL.leftSpace("where", conditionsSql);
		}
		if (ordersSql.length() > 0) {
			selectSQL.leftSpace("order by", ordersSql);
		}
		// The filtered and ordered select is what gets paged, so ordering is applied before the
		// page window is cut.
		selectSql = selectSQL.toString();

		String pageSql = dialect.pageSql(selectSql, page.getPageSize(), page.getFirstEntityIndex());

		// The count reuses the where conditions but not the order by, since ordering cannot change
		// a row count.
		String countSql = createCountSql(table);
		if (conditionsSql.length() > 0) {
			countSql = new SQLBuffer(countSql.length() + conditionsSql.length() + 10).joinSpace(countSql,
					"where", conditionsSql).toString();
		}
		return new PageSQL(pageSql, countSql, parameterSource, rowMapper);
	}

	/**
	 * Produces a statement of the form select <column names> from <native table>, with names in
	 * the same order as the columns array that the row mappers use.
	 */
	private String createSelectSql(Table table, IJdbcColumn[] columns) {
		SQLBuffer builder = new SQLBuffer();

		builder.rightSpace("select");

		List<String> columnNames = new ArrayList<String>(columns.length);
		for (IJdbcColumn column : columns) {
			columnNames.add(column.getName());
		}

		builder.appendColumns(columnNames.toArray(new String[columnNames.size()]));
		// The native table token, not the model name, is what goes into the SQL text.
		String tableToken = table.getNativeTable();

		builder.space().rightSpace("from").append(tableToken);
		String selectSql = builder.toString();
		return selectSql;
	}

	private String createCountSql(Table table) {
		SQLBuffer builder = new SQLBuffer();
		builder.rightSpace("select", "count(1)", "from", table.getNativeTable());
		return builder.toString();
	}

}
