/*
 * Wraps a query built without criteria in an outer select so that a Criteria can filter and sort
 * it. create builds the inner QuerySQL. buildCriteriaSQL turns the criterions into condition text,
 * adding their parameters to the inner query's ParameterSource, and turns the orders into order
 * text. doCreate then assembles the outer statement around the inner SQL, aliased as t_criteria_.
 */
package com.brivavia.dorado.jdbc.internal.sql;

import com.brivavia.dorado.data.provider.Criteria;
import com.brivavia.dorado.data.provider.Criterion;
import com.brivavia.dorado.data.provider.Order;
import com.brivavia.dorado.jdbc.iapi.IDialect;
import com.brivavia.dorado.jdbc.iapi.IJdbcColumn;
import com.brivavia.dorado.jdbc.iapi.IJdbcModel;
import com.brivavia.dorado.jdbc.iapi.helper.CriteriaHelper;
import com.brivavia.dorado.jdbc.iapi.sql.IQueryBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.ParameterSource;
import com.brivavia.dorado.jdbc.iapi.sql.QuerySQL;
import com.brivavia.dorado.jdbc.iapi.sql.SQLBuffer;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 构建查询SQL用的基类
 */
public abstract class AbstractQueryBuilder<M extends IJdbcModel> implements
		IQueryBuilder<M> {
	protected static final String ALIAS_CRITERIA = "t_criteria_";

	/**
	 * Accepts dot-separated identifiers such as user.name and rejects text with spaces, a leading
	 * digit or punctuation, such as name desc or 1x; null is rejected too.
	 */
	private static final Pattern ORDER_PROPERTY_PATTERN = Pattern
			.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

	private static String checkOrderProperty(String property) {
		if (property == null
				|| !ORDER_PROPERTY_PATTERN.matcher(property).matches()) {
			throw new IllegalArgumentException("Invalid order property: "
					+ property);
		}
		return property;
	}

	protected class CriteriaSQL {
		/*
		 * 查询条件SQL
		 */
		String conditionsSql;
		/*
		 * 排序SQL
		 */
		String ordersSql;
	}

	public QuerySQL create(M model, IJdbcColumn[] columns, Criteria criteria,
			Object parameter, IDialect dialect) {
		QuerySQL querySql = create(model, columns, parameter, dialect);
		return doCreate(criteria, dialect, querySql);
	}

	protected QuerySQL doCreate(Criteria criteria, IDialect dialect,
			QuerySQL querySql) {
		ParameterSource parameterSource = querySql.getParameterSource();

		CriteriaSQL criteriaSQL = buildCriteriaSQL(criteria, parameterSource,
				dialect);
		String conditionsSql = criteriaSQL.conditionsSql;
		String ordersSql = criteriaSQL.ordersSql;

		String selectSql = querySql.getSql();
		SQLBuffer sql = new SQLBuffer(selectSql.length()
				+ conditionsSql.length() + ordersSql.length() + 25);
		// Builds select * from (inner) [as] t_criteria_, followed by optional where and order by
		// clauses, so these outer clauses can refer only to the inner query's output columns.
		sql.rightSpace("select", "*", "from").brackets(selectSql);
		// The keyword is left out for dialects that do not accept AS before a table alias.
		if (dialect.supportASWithTableAlias()) {
			sql.leftSpace("as");
		}
		sql.leftSpace(ALIAS_CRITERIA);
		// An empty criterion or order list gives empty text, so the matching clause is dropped.
		if (conditionsSql.length() > 0) {
			sql.leftSpace("where", conditionsSql);
		}
		if (ordersSql.length() > 0) {
			sql.leftSpace("order by", ordersSql);
		}

		// The result shares the parameter source, which now also holds the criteria parameters,
		// and keeps the inner row mapper.
		return new QuerySQL(sql.toString(), parameterSource,
				querySql.getRowMapper());
	}

	protected CriteriaSQL buildCriteriaSQL(Criteria criteria,
			ParameterSource parameterSource, IDialect dialect) {
		List<Criterion> criterionList = criteria.getCriterions();
		String conditionsSQL = CriteriaHelper.buildCriterions(criterionList,
				parameterSource);

		SQLBuffer ordersSQL = new SQLBuffer();
		List<Order> orderList = criteria.getOrders();
		// Orders are joined with commas in list order, and ascending ones get no direction
		// keyword; for example, name ascending then age descending gives name, age DESC.
		for (int i = 0; i < orderList.size(); i++) {
			if (i > 0) {
				ordersSQL.append(",");
			}
			Order order = orderList.get(i);
			if (order.isDesc()) {
				ordersSQL.joinSpace(checkOrderProperty(order.getProperty()), "DESC");
			} else {
				ordersSQL.joinSpace(checkOrderProperty(order.getProperty()));
			}
		}

		CriteriaSQL criteriaSQL = new CriteriaSQL();
		criteriaSQL.conditionsSql = conditionsSQL;
		criteriaSQL.ordersSql = ordersSQL.toString();
		return criteriaSQL;
	}

}
