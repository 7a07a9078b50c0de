/*
 * Joins the SQL of an ordered list of conditions into one fragment, writing a connector only
 * between non-empty conditions and bracketing nested groups.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.db.AutoSqlDataset;

import java.util.List;
import java.util.Vector;

final class ConditionGroup extends AbstractCondition {
	private List conditions;

	public ConditionGroup(DefaultDialect dialect,
			AutoSqlDataset autoSqlDataset, int level) {
		super(dialect, autoSqlDataset);
		this.setLevel(level * 2);
		this.conditions = new Vector();
	}

	public ConditionGroup(DefaultDialect dialect,
			AutoSqlDataset autoSqlDataset, int level, List conditions) {
		super(dialect, autoSqlDataset);
		this.setLevel(level * 2);
		this.setConditions(conditions);
	}

	public final List getConditions() {
		return this.conditions;
	}

	public final void setConditions(List conditions) {
		this.conditions = conditions;
	}

	public final StringBuffer toSql(SqlGenerationContext context) {
		StringBuffer sql = new StringBuffer();
		StringBuffer currentRelationAppendix = null;
		int conditionCount = 0;
		int size = this.conditions.size();
		for (int i = 0; i < size; i++) {
			AbstractCondition condition = (AbstractCondition) this.conditions
					.get(i);
			StringBuffer conditionSql = condition.toSql(context);
			if (condition instanceof AndOrCondition) {
				// A connector met before any condition has produced SQL is dropped, and a later
				// connector replaces one still pending.
				if (sql.length() > 0) {
					currentRelationAppendix = conditionSql;
				}
			} else if (conditionSql.length() > 0) {
				// The pending connector is written only when a non-empty condition follows, so
				// trailing connectors and connectors before empty conditions vanish.
				if (currentRelationAppendix != null) {
					sql.append(currentRelationAppendix);
					currentRelationAppendix = null;
					conditionCount++;
				}
				sql.append(conditionSql);
			}
		}
		// Parentheses need a level above zero and at least one written connector, so a level-1
		// group of a, and, b gives (a and b) while a single condition stays bare.
		if ((this.getLevel() > 0) && (sql.length() > 0) && (conditionCount > 0)) {
			sql.insert(0, '(');
			sql.append(')');
		}
		return sql;
	}
}
