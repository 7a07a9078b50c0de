/*
 * Builds SQL SELECT text for a composite table model, both as a single query and as a paged query
 * with a count query. The select list, FROM with joins, WHERE from a tree of conditions, GROUP BY
 * and ORDER BY are appended to one SQLBuffer in clause order. Each entry point makes a
 * ParameterSource from the caller's parameter. Condition rendering both reads named values from it
 * and registers new bound values, which appear in the SQL as ":name" placeholders. The same source
 * is returned with the SQL, so placeholders and values stay together. The model repository must be
 * set before any FROM is built, because native table names are looked up through it.
 */
package com.brivavia.dorado.jdbc.internal.sql;

import com.brivavia.dorado.data.provider.Criteria;
import com.brivavia.dorado.data.provider.Page;
import com.brivavia.dorado.jdbc.exception.LengthNotEqualsOrZeroException;
import com.brivavia.dorado.jdbc.exception.MissingTableException;
import com.brivavia.dorado.jdbc.exception.UnknownObjectException;
import com.brivavia.dorado.jdbc.iapi.IDialect;
import com.brivavia.dorado.jdbc.iapi.IJdbcColumn;
import com.brivavia.dorado.jdbc.iapi.IJdbcType;
import com.brivavia.dorado.jdbc.iapi.IModelRepository;
import com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition;
import com.brivavia.dorado.jdbc.iapi.model.CompositeTable;
import com.brivavia.dorado.jdbc.iapi.model.composite.AbstractColumnCondition;
import com.brivavia.dorado.jdbc.iapi.model.composite.AbstractCondition;
import com.brivavia.dorado.jdbc.iapi.model.composite.BaseCondition;
import com.brivavia.dorado.jdbc.iapi.model.composite.BetweenCondition;
import com.brivavia.dorado.jdbc.iapi.model.composite.CompositeColumn;
import com.brivavia.dorado.jdbc.iapi.model.composite.FromTable;
import com.brivavia.dorado.jdbc.iapi.model.composite.GroupBy;
import com.brivavia.dorado.jdbc.iapi.model.composite.Join;
import com.brivavia.dorado.jdbc.iapi.model.composite.JunctionCondition;
import com.brivavia.dorado.jdbc.iapi.model.composite.OrderBy;
import com.brivavia.dorado.jdbc.iapi.model.composite.SqlCondition;
import com.brivavia.dorado.jdbc.iapi.sql.IQueryBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.PageSQL;
import com.brivavia.dorado.jdbc.iapi.sql.ParameterSource;
import com.brivavia.dorado.jdbc.iapi.sql.QuerySQL;
import com.brivavia.dorado.jdbc.iapi.sql.SQLBuffer;
import com.brivavia.dorado.jdbc.internal.RecordRowMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class CompositeTableQueryBuilder extends AbstractQueryBuilder<CompositeTable> implements
		IQueryBuilder<CompositeTable> {
	/**
	 * Read only by getNativeTable, so it must be set before any create call that reaches a join or
	 * a table.
	 */
	private IModelRepository modelRepository;

	public IModelRepository getModelRepository() {
		return modelRepository;
	}

	public void setModelRepository(IModelRepository modelRepository) {
		this.modelRepository = modelRepository;
	}

	/**
	 * With no criteria, doCreate always appends the model's ORDER BY.
	 */
	public QuerySQL create(CompositeTable model, IJdbcColumn[] columns, Object parameter, IDialect dialect) {
		return doCreate(model, columns, null, parameter, dialect);
	}

	@Override
	public QuerySQL create(CompositeTable model, IJdbcColumn[] columns, Criteria criteria, Object parameter,
			IDialect dialect) {
		// The built select is then passed, with the criteria, to the three-argument doCreate,
		// which receives the criteria handling.
		QuerySQL querySql = doCreate(model, columns, criteria, parameter, dialect);
		return doCreate(criteria, dialect, querySql);
	}

	/**
	 * The ParameterSource is made before buildWhere so that values registered by the conditions
	 * end up in the same source returned inside the QuerySQL.
	 */
	protected QuerySQL doCreate(CompositeTable table, IJdbcColumn[] columns, Criteria criteria, Object parameter,
			IDialect dialect) {
		SQLBuffer builder = buildSelect(table, columns);
		RecordRowMapper rowMapper = new RecordRowMapper(columns);

		buildFrom(table, builder, dialect);
		ParameterSource parameterSource = new ParameterSource(parameter);
		buildWhere(table, builder, parameterSource);
		buildGroupBy(table, builder);

		// When criteria are given, the model's ORDER BY is kept only if the dialect reports that
		// it accepts ORDER BY in a subquery.
		if (criteria == null) {
			buildOrderBy(table, builder);
		} else if (dialect.supportOrderInSubquery()) {
			buildOrderBy(table, builder);
		}

		String selectSql = builder.toString();
		return new QuerySQL(selectSql, parameterSource, rowMapper);
	}

	public PageSQL create(CompositeTable table, IJdbcColumn[] columns, Object parameter, Page page, IDialect dialect) {
		SQLBuffer builder = buildSelect(table, columns);
		RecordRowMapper rowMapper = new RecordRowMapper(columns);

		buildFrom(table, builder, dialect);
		ParameterSource parameterSource = new ParameterSource(parameter);
		buildWhere(table, builder, parameterSource);
		buildGroupBy(table, builder);

		// The count SQL is read from the buffer before ORDER BY is appended, so the count query
		// has no ordering; swapping these two lines would put ORDER BY into it.
		String countSql = dialect.countSql(builder.toString());
		buildOrderBy(table, builder);

		String selectSql = builder.toString();
		String pageSql = dialect.pageSql(selectSql, page.getPageSize(), page.getFirstEntityIndex());
		return new PageSQL(pageSql, countSql, parameterSource, rowMapper);
	}

	/**
	 * The model query, without criteria, is wrapped as a derived table aliased t_criteria_. The
	 * criteria conditions and orders are applied to this outer select. The count query wraps the
	 * same inner query but without ORDER BY and without the criteria orders.
	 */
	public PageSQL create(CompositeTable table, IJdbcColumn[] columns, Criteria criteria, Object parameter, Page page,
			IDialect dialect) {
		ParameterSource parameterSource = new ParameterSource(parameter);
		SQLBuffer baseBuilder = buildSelect(table, columns);
		RecordRowMapper rowMapper = new RecordRowMapper(columns);

		buildFrom(table, baseBuilder, dialect);
		buildWhere(table, baseBuilder, parameterSource);
		buildGroupBy(table, baseBuilder);

		// ORDER BY goes into selectBuilder only, while countBuilder later wraps baseBuilder, so
		// the count query carries no ordering.
		SQLBuffer selectBuilder = new SQLBuffer(baseBuilder);
		if (dialect.supportOrderInSubquery()) {
			buildOrderBy(table, selectBuilder);
		}

		// Given the same parameterSource, so criteria values and model condition values share one
		// set of named parameters.
		CriteriaSQL criteriaSQL = buildCriteriaSQL(criteria, parameterSource, dialect);
		String conditionsCri = criteriaSQL.conditionsSql;
		String ordersSql = criteriaSQL.ordersSql;

		// The int argument is a size estimate: the inner SQL, the criteria conditions and orders,
		// plus 30 for the fixed keywords and alias.
		SQLBuffer criteriaBuilder = new SQLBuffer(selectBuilder.length() + conditionsCri.length() + ordersSql.length()
				+ 30);
		criteriaBuilder.rightSpace("select", "*", "from").brackets(selectBuilder);

		SQLBuffer countBuilder = new SQLBuffer(baseBuilder.length() + conditionsCri.length() + ordersSql.length() + 30);
		countBuilder.rightSpace("select", "*", "from").brackets(baseBuilder);

		if (dialect.supportASWithTableAlias()) {
			criteriaBuilder.leftSpace("as");
			countBuilder.leftSpace("as");
		}

		criteriaBuilder.leftSpace("t_criteria_");
		countBuilder.leftSpace("t_criteria_");

		// The count query gets the same criteria WHERE as the page query, so it counts the same
		// filtered rows.
		if (conditionsCri.length() > 0) {
			criteriaBuilder.leftSpace("where", conditionsCri);
			countBuilder.leftSpace("where", conditionsCri);
		}
		if (ordersSql.length() > 0) {
			criteriaBuilder.leftSpace("order by", ordersSql);
		}

		String selectSql = criteriaBuilder.toString();
		String pageSql = dialect.pageSql(selectSql, page.getPageSize(), page.getFirstEntityIndex());
		String countSql = dialect.countSql(countBuilder.toString());
		return new PageSQL(pageSql, countSql, parameterSource, rowMapper);
	}

	/**
	 * Every column must be a CompositeColumn, or the cast fails. Each column is written as its
	 * SQL, "as", then its name, with commas between columns; for example sql "a.id" with name "id"
	 * followed by sql "count(*)" with name "n" gives a.id as id, count(*) as n. Non-empty
	 * decorative SQL is placed right after "select".
	 */
	private SQLBuffer buildSelect(CompositeTable table, IJdbcColumn[] columns) {
		SQLBuffer builder = new SQLBuffer();
		builder.rightSpace("select");
		String decorativeSql = table.getDecorativeSql();
		if (decorativeSql != null && decorativeSql.length() > 0) {
			builder.rightSpace(decorativeSql);
		}
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				builder.append(",");
			}
			CompositeColumn column = (CompositeColumn) columns[i];
			builder.joinSpace(column.getSql(), "as", column.getName());
		}
		return builder;
	}

	/**
	 * Joins are written in order. A join whose left table equals the previous join's left table is
	 * chained onto it, while any other join starts a new comma-separated item naming both its
	 * tables. Tables that appear in no join are appended afterwards.
	 */
	private void buildFrom(CompositeTable table, SQLBuffer builder, IDialect dialect) {
		Collection<FromTable> tables = table.getTables();
		if (tables.size() == 0) {
			throw new MissingTableException(table.getName());
		}

		builder.bothSpace("from");

		Set<FromTable> usedTable = new HashSet<FromTable>(tables.size());
		Iterator<Join> joinsItr = table.getJoins().iterator();

		String lastLeftName = null;
		while (joinsItr.hasNext()) {
			Join j = joinsItr.next();
			String leftName = j.getLeftTable();
			String rightName = j.getRightTable();
			String[] leftColumns = j.getLeftColumns();
			String[] rightColumns = j.getRightColumns();
			FromTable leftTable = table.getTable(leftName);
			FromTable rightTable = table.getTable(rightName);
			// Each join needs at least one column pair and equal counts on both sides; for example
			// two left columns with one right column throws.
			if (leftColumns.length == 0 || leftColumns.length != rightColumns.length) {
				throw new LengthNotEqualsOrZeroException("leftColumns", "rightColumns");
			}

			usedTable.add(leftTable);
			usedTable.add(rightTable);

			// Only the immediately preceding join is compared. For joins (A,B) then (A,C), the
			// second appends only "op C on ..." to the first. For (A,B), (C,D), (A,E), the third
			// starts a new item naming A again.
			if (leftName.equals(lastLeftName)) {
				String nativeTable = getNativeTable(rightTable);
				if (dialect.supportASWithTableAlias()) {
					builder.space().rightSpace(j.getOperator(), nativeTable, "as", rightName, "on");
				} else {
					builder.space().rightSpace(j.getOperator(), nativeTable, rightName, "on");
				}
			} else {
				if (lastLeftName != null) {
					builder.append(",");
				}
				String lNativeTable = getNativeTable(leftTable);
				String rNativeTable = getNativeTable(rightTable);
				if (dialect.supportASWithTableAlias()) {
					builder.rightSpace(lNativeTable, "as", leftName, j.getOperator(), rNativeTable, "as", rightName,
							"on");
				} else {
					builder.rightSpace(lNativeTable, leftName, j.getOperator(), rNativeTable, rightName, "on");
				}
			}

			// Columns are paired by index and combined with "and": left columns x,y and right
			// columns p,q give A.x=B.p and A.y=B.q.
			for (int i = 0; i < leftColumns.length; i++) {
				if (i > 0) {
					builder.bothSpace("and");
				}
				builder.append(leftName, ".", leftColumns[i], "=", rightName, ".", rightColumns[i]);
			}

			lastLeftName = leftName;
		}

		// Set sizes are compared to detect tables left out of every join. The comma separates them
		// from the join text, and is skipped when no join was written.
		if (usedTable.size() != tables.size()) {
			if (!usedTable.isEmpty()) {
				builder.append(",");
			}
			tables.removeAll(usedTable);
			Iterator<FromTable> tableItr = tables.iterator();
			while (tableItr.hasNext()) {
				FromTable f = tableItr.next();
				String nativeTable = getNativeTable(f);
				if (dialect.supportASWithTableAlias()) {
					builder.joinSpace(nativeTable, "as", f.getName());
				} else {
					builder.joinSpace(nativeTable, f.getName());
				}
				if (tableItr.hasNext()) {
					builder.append(",");
				}
			}
		}
	}

	/**
	 * Resolves the FromTable's reference table name in the definition repository and reads its
	 * "nativeTable" property. This requires the definition to be a NamedObjectDefinition and the
	 * property to be a String.
	 */
	private String getNativeTable(FromTable fromTable) {
		String tableName = fromTable.getReferenceTable();
		NamedObjectDefinition definition = (NamedObjectDefinition) getModelRepository().getDefinitionRepository().get(
				tableName);
		String nativeTable = (String) definition.getProperty("nativeTable");
		return nativeTable;
	}

	/**
	 * A null result from junctionSQL means no condition produced text, so no WHERE keyword is
	 * written.
	 */
	private void buildWhere(CompositeTable table, SQLBuffer builder, ParameterSource parameterSource) {
		String conditionsSql = junctionSQL(table.getConditions(), table.getConditionJunctionOperator(),
				parameterSource);
		if (conditionsSql != null) {
			builder.bothSpace("where").append(conditionsSql);
		}
	}

	/**
	 * Ignored conditions are skipped, and empty tokens are dropped. Negated tokens become not
	 * (token). No tokens returns null, one token is returned bare, and several are joined with the
	 * operator inside parentheses; for example "a.x = :p" and "b.y is null" with "and" give (a.x =
	 * :p and b.y is null). Any other condition type throws.
	 */
	private String junctionSQL(Collection<AbstractCondition> conditions, String operator,
			ParameterSource parameterSource) {
		List<String> tokens = new ArrayList<String>(conditions.size());
		for (AbstractCondition c : conditions) {
			if (c.isIgnored()) {
				continue;
			}

			String token = null;
			if (c instanceof BaseCondition) {
				token = toSQL(parameterSource, (BaseCondition) c);
			} else if (c instanceof BetweenCondition) {
				token = toSQL(parameterSource, (BetweenCondition) c);
			} else if (c instanceof SqlCondition) {
				token = toSQL(parameterSource, (SqlCondition) c);
			} else if (c instanceof JunctionCondition) {
				token = toSQL(parameterSource, (JunctionCondition) c);
			} else {
				throw new UnknownObjectException(c);
			}

			if (StringUtils.isNotEmpty(token)) {
				if (!c.isNot()) {
					tokens.add(token);
				} else {
					tokens.add(new StringBuilder().append("not").append(" (").append(token)
							.append(')').toString());
				}
			}
		}
		if (tokens.size() == 0) {
			return null;
		} else if (tokens.size() == 1) {
			return tokens.get(0);
		} else {
			String innerSql = StringUtils.join(tokens, " " + operator + " ");
			return new StringBuilder(innerSql.length() + 2).append('(').append(innerSql)
					.append(')').toString();
		}
	}

	/**
	 * Nested junctions recurse, so a group whose children all drop out returns null and is itself
	 * dropped.
	 */
	private String toSQL(ParameterSource parameterSource, JunctionCondition condition) {
		return junctionSQL(condition.getConditions(), condition.getOperator(), parameterSource);
	}

	/**
	 * Blank SQL returns null, which junctionSQL drops. Otherwise the text is parenthesised so its
	 * own operators cannot mix with the surrounding junction.
	 */
	private String toSQL(ParameterSource parameterSource, SqlCondition condition) {
		String sql = condition.getSql();
		if (!StringUtils.isBlank(sql)) {
			return '(' + sql + ')';
		} else {
			return null;
		}
	}

	/**
	 * With both bounds present, the operator pair ">=" and "<=" gives "t.c between :a and :b"; any
	 * other pair gives (t.c op1 :a and t.c op2 :b). With one bound, the matching only-min or
	 * only-max operator is used unless it is "ignored". Every other case, including no bounds,
	 * falls back to toEscape.
	 */
	private String toSQL(ParameterSource parameterSource, BetweenCondition condition) {
		String tableName = condition.getTable();
		String columnName = condition.getColumn();
		IJdbcType jdbcType = condition.getJdbcType();

		String minOperator = condition.getMinOperator();
		Object minValue = condition.getMinValue();
		String maxOperator = condition.getMaxOperator();
		Object maxValue = condition.getMaxValue();

		String onlyMinOperator = condition.getOnlyMinOperator();
		String onlyMaxOperator = condition.getOnlyMaxOperator();

		Value minParamValue = parameterValue(minValue, jdbcType, parameterSource);
		Value maxParamValue = parameterValue(maxValue, jdbcType, parameterSource);

		final String IGNORED = "ignored";

		if (!minParamValue.isNull() && !maxParamValue.isNull()) {
			// A null variable name marks a raw SQL bound, which is inlined instead of being
			// written as a placeholder.
			String minVar = minParamValue.isSQL ? null : parameterSource.addValue(minParamValue.data);
			String maxVar = maxParamValue.isSQL ? null : parameterSource.addValue(maxParamValue.data);

			if (">=".equals(minOperator)
					&& "<=".equals(maxOperator)) {
				StringBuilder builder = new StringBuilder();
				builder.append(tableName).append('.').append(columnName).append(" between ")
						.append(minVar == null ? minParamValue.data : ":" + minVar)
						.append(" and ")
						.append(maxVar == null ? maxParamValue.data : ":" + maxVar);
				return builder.toString();
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append('(').append(tableName).append('.').append(columnName)
						.append(' ').append(minOperator).append(' ')
						.append(minVar == null ? minParamValue.data : ":" + minVar)
						.append(" and ").append(tableName).append('.').append(columnName)
						.append(' ').append(maxOperator).append(' ')
						.append(maxVar == null ? maxParamValue.data : ":" + maxVar)
						.append(')');
				return builder.toString();
			}
		} else if (!minParamValue.isNull()) {
			// If the only-min operator is "ignored", control falls through to toEscape.
			if (!IGNORED.equals(onlyMinOperator)) {
				StringBuilder builder = new StringBuilder();
				builder.append(tableName).append('.').append(columnName).append(' ')
						.append(onlyMinOperator).append(' ')
						.append(minParamValue.isSQL ? minParamValue.data : 
							":" + parameterSource.addValue(minParamValue.data));
				return builder.toString();
			}
		} else if (!maxParamValue.isNull() && !IGNORED.equals(onlyMaxOperator)) {
			StringBuilder builder = new StringBuilder();
			builder.append(tableName).append('.').append(columnName).append(' ')
					.append(onlyMaxOperator).append(' ')
					.append(maxParamValue.isSQL ? maxParamValue.data : 
						":" + parameterSource.addValue(maxParamValue.data));
			return builder.toString();
		}
		return toEscape(condition);
	}

	/**
	 * A value that resolves to null goes to toEscape. Otherwise the "isnull" operator yields an
	 * is-null test, and the like variants add wildcards. Bound values are written as a
	 * placeholder, wrapped in parentheses for "in", while raw SQL values are inlined.
	 */
	private String toSQL(ParameterSource parameterSource, BaseCondition condition) {
		String operator = condition.getOperator();
		String tableName = condition.getTable();
		String columnName = condition.getColumn();
		Object value = condition.getValue();
		IJdbcType jdbcType = condition.getJdbcType();
		Value paramValue = parameterValue(value, jdbcType, parameterSource);
		if (!paramValue.isNull()) {
			if ("isnull".equals(operator)) {
				return toIsNull(condition);
			}

			Object paramObject = paramValue.data;
			// Only the three wildcard forms are longer than four characters among the operators
			// handled here. Plain "like" is left unchanged; value abc with "%like" becomes %abc
			// under "like".
			if (operator.length() > 4) {
				if ("%like%".equals(operator)) {
					paramObject = "%" + paramObject + "%";
					operator = "like";
				} else if ("%like".equals(operator)) {
					paramObject = "%" + paramObject;
					operator = "like";
				} else if ("like%".equals(operator)) {
					paramObject = paramObject + "%";
					operator = "like";
				}
			}

			if (!paramValue.isSQL) {
				StringBuilder builder = new StringBuilder();
				String var = parameterSource.addValue(paramObject);
				builder.append(tableName).append('.').append(columnName).append(' ')
						.append(operator).append(' ');
				if (!"in".equals(operator)) {
					builder.append(':').append(var);
				} else {
					builder.append('(').append(':').append(var)
							.append(')');
				}
				return builder.toString();
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(tableName).append('.').append(columnName).append(' ')
						.append(operator).append(' ');
				// Raw SQL under "like" is quoted, so value ab with "like%" is written as 'ab%'.
				if ("like".equals(operator)) {
					builder.append('\'').append(paramObject).append('\'');
				} else if ("in".equals(operator)) {
					builder.append('(').append(paramObject).append(')');
				} else {
					builder.append(paramObject);
				}
				return builder.toString();
			}
		} else {
			return toEscape(condition);
		}
	}

	/**
	 * Handles a condition whose value is missing. "isnull" yields an is-null test, and
	 * "falseCondition" yields 0>1, which is never true. Anything else returns null, so the
	 * condition is dropped.
	 */
	private String toEscape(AbstractColumnCondition condition) {
		String escapeOperator = condition.getEscapeOperator();
		if ("isnull".equals(escapeOperator)) {
			return toIsNull(condition);
		} else if ("falseCondition".equals(escapeOperator)) {
			return "0>1";
		} else {
			return null;
		}
	}

	private String toIsNull(AbstractColumnCondition condition) {
		String tableName = condition.getTable();
		String columnName = condition.getColumn();
		StringBuilder builder = new StringBuilder(25);
		builder.append(tableName).append('.').append(columnName).append(' ')
				.append("is null");
		return builder.toString();
	}

	/**
	 * Null data means no usable value. When isSQL is true, data is SQL text to inline rather than
	 * a value to bind.
	 */
	class Value {
		boolean isSQL = false;
		Object data;

		boolean isNull() {
			return data == null;
		}
	}

	// ":name" reads a named parameter, "=text" is a literal value, any other string is raw SQL
	private Value parameterValue(Object value, IJdbcType jdbcType, ParameterSource parameterSource) {
		Value v = new Value();
		if (value != null) {
			Object paramObject = null;
			if (value instanceof String) {
				String vStr = (String) value;
				// An empty string is kept as a bound value, not as SQL and not as null.
				if (vStr.length() > 0) {
					if (vStr.length() > 1) {
						// ":x" takes the value named x from the parameter source, or null if x is
						// absent, which later sends the condition to toEscape. "=5" yields the
						// literal text 5 to bind.
						if (vStr.charAt(0) == ':') {
							String p = vStr.substring(1);
							if (parameterSource.hasValue(p)) {
								paramObject = parameterSource.getValue(p);
							} else {
								paramObject = null;
							}
						} else if (vStr.charAt(0) == '=') {
							paramObject = vStr.substring(1);
						} else {
							v.isSQL = true;
							paramObject = value;
						}
					} else {
						// A one-character string such as "1" is treated as raw SQL, since it
						// cannot carry a prefix and a body.
						v.isSQL = true;
						paramObject = value;
					}
				} else {
					paramObject = value;
				}
			} else {
				paramObject = value;
			}

			// Type conversion applies only to values that will be bound, never to raw SQL text.
			if (!v.isSQL && jdbcType != null) {
				paramObject = jdbcType.toDB(paramObject);
			}
			v.data = paramObject;
		}
		return v;
	}

	/**
	 * GROUP BY items are comma-joined in collection order, and nothing is written when there are
	 * none.
	 */
	private void buildGroupBy(CompositeTable table, SQLBuffer builder) {
		Collection<GroupBy> groupBys = table.getGroupBys();
		if (!groupBys.isEmpty()) {
			builder.space().rightSpace("group by");
			Iterator<GroupBy> gbItr = groupBys.iterator();
			while (gbItr.hasNext()) {
				GroupBy gb = gbItr.next();
				builder.append(gb.getSql());
				if (gbItr.hasNext()) {
					builder.append(",");
				}
			}
		}
	}

	/**
	 * Called by every create path except the criteria paths whose dialect rejects ORDER BY in a
	 * subquery. Items are comma-joined in collection order.
	 */
	private void buildOrderBy(CompositeTable table, SQLBuffer builder) {
		Collection<OrderBy> orderBys = table.getOrderBys();
		if (!orderBys.isEmpty()) {
			builder.space().rightSpace("order by");
			Iterator<OrderBy> obItr = orderBys.iterator();
			while (obItr.hasNext()) {
				OrderBy ob = obItr.next();
				builder.append(ob.getSql());
				if (obItr.hasNext()) {
					builder.append(",");
				}
			}
		}
	}
}
