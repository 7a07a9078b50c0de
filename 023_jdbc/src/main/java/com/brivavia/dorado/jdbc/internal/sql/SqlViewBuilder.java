/*
 * Builds query SQL for a SqlView from its configured query text. That text first goes through the
 * IVarSQLBuilder together with the data source object, which yields the final clause and its
 * ParameterSource. The plain variant returns that query with a RecordRowMapper. The paged variant
 * wraps it with the dialect's page and count SQL. The criteria variant places the query in a
 * subquery aliased t_criteria_, adds the criteria conditions and ordering, and then pages it.
 * varSqlBuilder must be set before any create call, because each create path uses it.
 */
package com.brivavia.dorado.jdbc.internal.sql;

import com.brivavia.dorado.data.provider.Criteria;
import com.brivavia.dorado.data.provider.Page;
import com.brivavia.dorado.jdbc.exception.QuerySQLEmptyException;
import com.brivavia.dorado.jdbc.iapi.IDialect;
import com.brivavia.dorado.jdbc.iapi.IJdbcColumn;
import com.brivavia.dorado.jdbc.iapi.model.SqlView;
import com.brivavia.dorado.jdbc.iapi.sql.IQueryBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.PageSQL;
import com.brivavia.dorado.jdbc.iapi.sql.ParameterSource;
import com.brivavia.dorado.jdbc.iapi.sql.QuerySQL;
import com.brivavia.dorado.jdbc.iapi.sql.SQLBuffer;
import com.brivavia.dorado.jdbc.internal.RecordRowMapper;

public class SqlViewBuilder extends
		AbstractQueryBuilder<SqlView> implements IQueryBuilder<SqlView> {
	private IVarSQLBuilder varSqlBuilder;
	
	
	public void setVarSqlBuilder(IVarSQLBuilder varSqlBuilder) {
		this.varSqlBuilder = varSqlBuilder;
	}


	public QuerySQL create(SqlView table, IJdbcColumn[] jdbcColumns,
			Object dataSource, IDialect dialect) {
		String sql=getQuerySql(table);
		// dataSource serves as the parameter object from which the VarSQL clause and parameters
		// are built.
		VarSQL varSQL= varSqlBuilder.build(sql, dataSource);
		String selectSql = varSQL.getClause();
		ParameterSource parameterSource = varSQL.getParameterSource();
		RecordRowMapper rowMapper = new RecordRowMapper(jdbcColumns);

		return new QuerySQL(selectSql, parameterSource, rowMapper);
	}

	public PageSQL create(SqlView table, IJdbcColumn[] jdbcColumns,
			Object dataSource, Page page, IDialect dialect) {
		// The count SQL here is derived from the unfiltered select.
		QuerySQL querySQL = create(table, jdbcColumns, dataSource, dialect);
		String selectSql = querySQL.getSql();

		String pageSql = dialect.pageSql(selectSql, page.getPageSize(), page
				.getFirstEntityIndex());
		String countSql = dialect.countSql(selectSql);
		
		return new PageSQL(pageSql, countSql, querySQL.getParameterSource(), querySQL
				.getRowMapper());
	}

	public PageSQL create(
			SqlView table,
			IJdbcColumn[] jdbcColumns, 
			Criteria criteria,
			Object dataSource,
			Page page, 
			IDialect dialect) {
		String sql=getQuerySql(table);
		VarSQL varSQL= varSqlBuilder.build(sql, dataSource);
		String selectSql = varSQL.getClause();
		ParameterSource parameterSource = varSQL.getParameterSource();
		RecordRowMapper rowMapper = new RecordRowMapper(jdbcColumns);
		
		// Criteria parameters are added to the same ParameterSource as the view's own, so one
		// source serves both the count and page statements.
		CriteriaSQL criteriaSQL = buildCriteriaSQL(criteria, parameterSource,
				dialect);
		String conditionsSql = criteriaSQL.conditionsSql;
		String ordersSql = criteriaSQL.ordersSql;
		
		// 构造查询总数的SQL语句
		final SQLBuffer countSQL = new SQLBuffer(selectSql.length()
				+ conditionsSql.length() + ordersSql.length() + 25);
		countSQL.append(dialect.countSql(selectSql));
		
		if (conditionsSql.length() > 0) {
			// The where clause is appended after the dialect's count wrapper.
			countSQL.leftSpace("where", conditionsSql);
		}
		String countSql = countSQL.toString();

		// 构造查询SQL语句
		final SQLBuffer selectSQL = new SQLBuffer(selectSql.length()
				+ conditionsSql.length() + ordersSql.length() + 25).joinSpace(
				"select", "*", "from", "(", selectSql, ")");
		// "as" before the alias is emitted only for dialects that accept it in table aliases.
		if (dialect.supportASWithTableAlias()) {
			selectSQL.leftSpace("as");
		}
		selectSQL.leftSpace("t_criteria_");
		if (conditionsSql.length() > 0) {
			selectSQL.leftSpace("where", conditionsSql);
		}
		if (ordersSql.length() > 0) {
			selectSQL.leftSpace("order by", ordersSql);
		}
		selectSql = selectSQL.toString();

		// Paging is applied to the wrapped, filtered and ordered query.
		String pageSql = dialect.pageSql(selectSql, page.getPageSize(), page
				.getFirstEntityIndex());

		return new PageSQL(pageSql, countSql, parameterSource, rowMapper);
	}
	
	private String getQuerySql(SqlView table ){
		String sql=table.getQuerySql();
		// Both null and empty query text raise QuerySQLEmptyException with the view's name.
		if(sql==null||sql.length()==0){
			throw new QuerySQLEmptyException(table.getName());
		}
		return sql;
	}

}
