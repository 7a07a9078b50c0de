/*
 * Wraps an and/or connector so a group can place its keyword, padded with spaces, between two
 * conditions.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.db.AndOrMatchRule;
import com.brivavia.dorado.data.db.AutoSqlDataset;

class AndOrMatchRuleInfo extends MatchRuleInfo {
	private AndOrMatchRule rule;

	public AndOrMatchRuleInfo(DefaultDialect dialect,
			AutoSqlDataset dataset,
			AndOrMatchRule rule) {
		super(dialect, dataset);

		// An or at rule level 2 gets level 3 and an and gets 4, so or sits one step below and.
		int level = rule.getLevel() * 2;
		if ("or".equalsIgnoreCase(rule.getKind())) level--;
		this.setLevel(level);

		this.rule = rule;
	}
	
	public AndOrMatchRule getRule() {
		return this.rule;
	}

	public StringBuffer getSql(SqlGenerationContext context) {
		StringBuffer sql= new StringBuffer();
		sql.append(" ").append(rule.getKind()).append(" ");
		return sql;
	}
}
