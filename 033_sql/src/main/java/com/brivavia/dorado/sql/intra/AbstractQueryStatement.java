/*
 * Runs a query for a SQL model as a plain list or into a page, letting the model's query listener
 * act before and after the subclass's doList or doPaging does the work. The parameter and criteria
 * set on the statement are reused by the no-argument list and paging calls. createQuerySql wraps a
 * subclass's select in an outer select that applies the criteria's conditions and orders. Order
 * properties must pass checkOrderProperty before they reach the SQL text.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.data.provider.Criteria;
import com.brivavia.dorado.data.provider.Criterion;
import com.brivavia.dorado.data.provider.Order;
import com.brivavia.dorado.data.provider.Page;
import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.sql.iapi.IQueryListener;
import com.brivavia.dorado.sql.iapi.IQueryStatement;
import com.brivavia.dorado.sql.iapi.ISqlDao;
import com.brivavia.dorado.sql.iapi.ISqlDialect;
import com.brivavia.dorado.sql.iapi.ISqlRunner;
import com.brivavia.dorado.sql.iapi.ParameterSource;
import com.brivavia.dorado.sql.iapi.QueryArguments;
import com.brivavia.dorado.sql.iapi.model.SqlModel;
import com.brivavia.dorado.sql.iapi.sql.QuerySql;
import com.brivavia.dorado.sql.iapi.sql.SqlBuffer;
import com.brivavia.dorado.sql.iapi.sql.criteria.CriteriaHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractQueryStatement<M extends SqlModel> implements IQueryStatement {
	private ISqlDao sqlDao;
	private Object parameter;
	private Criteria criteria;
	private M model;
	private ISqlRunner sqlRunner;

	/**
	 * Holds the condition and order fragments built from a Criteria; when either is empty, the
	 * matching where or order by clause is left out.
	 */
	protected static class CriteriaSql {
		String conditionsSql;
		String ordersSql;
		public static final String ALIAS_CRITERIA = "t_criteria_";
	}

	public AbstractQueryStatement(ISqlDao sqlDao) {
		this.sqlDao = sqlDao;
	}

	protected ISqlDao getSqlDao() {
		return sqlDao;
	}

	protected M getModel() {
		return model;
	}

	protected void setModel(M model) {
		this.model = model;
	}

	public void setParameter(Object parameter) {
		this.parameter = parameter;
	}

	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	public ISqlRunner getSqlRunner() {
		return sqlRunner;
	}

	public void setSqlRunner(ISqlRunner sqlRunner) {
		this.sqlRunner = sqlRunner;
	}

	public Collection<Record> list() {
		return list(parameter, criteria);
	}

	public void paging(Page page) {
		paging(page, parameter, criteria);
	}

	protected Collection<Record> list(Object parameter, Criteria criteria) {
		Collection<Record> records;
		SqlModel model = getModel();
		QueryArguments arguments = new QueryArguments(model, getSqlDao());

		arguments.setParameter(parameter);
		arguments.setCriteria(criteria);
		// With a listener, beforeQuery may call preventDefault and supply its own records. If it
		// supplies none, an empty list is stored so afterQuery never sees null. The result is read
		// back from the arguments after afterQuery, so the listener can also replace records that
		// doList produced.
		IQueryListener listener = model.getQueryListener();

		if (listener == null) {
			records = doList(arguments);
		} else {
			listener.beforeQuery(arguments);
			if (arguments.isContinue()) {
				records = doList(arguments);
				arguments.setRecords(records);
			} else {
				records = arguments.getRecords();
				if (records == null) {
					records = new ArrayList<Record>();
					arguments.setRecords(records);
				}
			}
			listener.afterQuery(arguments);
			records = arguments.getRecords();
		}

		return records;
	}

	protected void paging(Page page, Object parameter,
			Criteria criteria) {
		SqlModel model = getModel();
		QueryArguments arguments = new QueryArguments(model, getSqlDao(), page);
		arguments.setParameter(parameter);
		arguments.setCriteria(criteria);

		IQueryListener listener = model.getQueryListener();
		if (listener == null) {
			doPaging(arguments);
		} else {
			listener.beforeQuery(arguments);
			// When the listener prevents the default, doPaging is skipped but afterQuery still
			// runs with the same arguments and page.
			if (arguments.isContinue()) {
				doPaging(arguments);
			}
			listener.afterQuery(arguments);
		}
	}

	protected abstract Collection<Record> doList(QueryArguments arguments);

	protected abstract void doPaging(QueryArguments arguments);

	/**
	 * Example: a select from emp with the condition dept = ? and the order name desc produces
	 * select * from (the original select) as t_criteria_ where dept = ? order by name desc, with
	 * as left out when the dialect does not support it. The 25 extra characters in the buffer size
	 * leave room for these keywords. The same parameter source goes to the criteria builder and to
	 * the returned QuerySql, which keeps the original row mapper.
	 */
	protected QuerySql createQuerySql(Criteria criteria, ISqlDialect dialect, QuerySql querySql) {
		ParameterSource parameterSource = querySql.getParameterSource();
		CriteriaSql criteriaSql = createCriteriaSql(criteria, parameterSource, dialect);
		String conditionsSql = criteriaSql.conditionsSql;
		String ordersSql = criteriaSql.ordersSql;

		String selectSql = querySql.getSql();
		SqlBuffer sql = new SqlBuffer(selectSql.length() + conditionsSql.length() + ordersSql.length() + 25);

		sql.rSpace("select", "*", "from").bracket(selectSql);
		if (dialect.supportsASWithTableAlias()) {
			sql.lSpace("as");
		}
		sql.lSpace(CriteriaSql.ALIAS_CRITERIA);

		if (conditionsSql.length() > 0) {
			sql.lSpace("where", conditionsSql);
		}
		if (ordersSql.length() > 0) {
			sql.lSpace("order by", ordersSql);
		}

		return new QuerySql(sql.toString(), parameterSource, querySql.getRowMapper());
	}

	/**
	 * criteria must not be null. Orders are joined with commas in list order, and only descending
	 * ones get desc. For example, name ascending then id descending gives name, id desc.
	 */
	protected CriteriaSql createCriteriaSql(Criteria criteria, ParameterSource parameterSource,
			ISqlDialect dialect) {
		List<Criterion> criterionList = criteria.getCriterions();
		String conditionsSql = CriteriaHelper.buildCriterions(criterionList, parameterSource);

		SqlBuffer ordersSql = new SqlBuffer();
		List<Order> orderList = criteria.getOrders();
		int i = 0;
		for (; i < orderList.size(); i++) {
			if (i > 0) {
				ordersSql.append(",");
			}
			Order order = orderList.get(i);
			String property = checkOrderProperty(order.getProperty());
			if (order.isDesc()) {
				ordersSql.space(property, "desc");
			} else {
				ordersSql.space(property);
			}
		}

		CriteriaSql criteriaSql= new CriteriaSql();
		criteriaSql.conditionsSql = conditionsSql;
		criteriaSql.ordersSql = ordersSql.toString();
		return criteriaSql;
	}

	/**
	 * Accepts only Java identifiers joined by single dots, such as name or dept.name. Null, empty,
	 * a leading, trailing or doubled dot, or any other character such as a space or quote raises
	 * IllegalArgumentException. For example, a..b fails at the second dot, and a. fails because a
	 * segment is still expected at the end.
	 */
	private static String checkOrderProperty(String property) {
		boolean valid = property != null && property.length() > 0;
		boolean segmentStart = true;
		for (int i = 0; valid && i < property.length(); i++) {
			char c = property.charAt(i);
			if (c == '.') {
				valid = !segmentStart;
				segmentStart = true;
			} else {
				valid = segmentStart ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c);
				segmentStart = false;
			}
		}
		if (!valid || segmentStart) {
			throw new IllegalArgumentException("Invalid order property: " + property);
		}
		return property;
	}
}
