/*
 * Renders an and/or connector as the rule's kind padded with single spaces, ranked by a level
 * taken from the rule.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.db.AndOrMatchRule;
import com.brivavia.dorado.data.db.AutoSqlDataset;

final class AndOrCondition extends AbstractCondition {
	private AndOrMatchRule rule;

	public AndOrCondition(DefaultDialect dialect,
			AutoSqlDataset autoSqlDataset, AndOrMatchRule rule) {
		super(dialect, autoSqlDataset);
		// An or sits one below an and of the same rule level, so for rule level 1, and gets 2 and
		// or gets 1.
		int level = rule.getLevel() * 2;
		if ("or".equalsIgnoreCase(rule.getKind())) {
			level--;
		}
		this.setLevel(level);
		this.rule = rule;
	}

	public final StringBuffer toSql(SqlGenerationContext context) {
		StringBuffer sql = new StringBuffer();
		sql.append(" ").append(this.rule.getKind()).append(" ");
		return sql;
	}
}
