/*
 * Wraps one comparison rule, doubling its level as the other rule wrappers do, and hands SQL
 * generation for it to the dialect's getBaseMatchRuleSql.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.db.AutoSqlDataset;
import com.brivavia.dorado.data.db.CommonMatchRule;

class BaseMatchRuleInfo extends MatchRuleInfo {
	private CommonMatchRule rule;

	public BaseMatchRuleInfo(DefaultDialect dialect, AutoSqlDataset dataset, CommonMatchRule rule) {
		super(dialect, dataset);
		this.setLevel(rule.getLevel() * 2);
		this.rule = rule;
	}
	
	public CommonMatchRule getRule() {
		return this.rule;
	}

	public StringBuffer getSql(SqlGenerationContext context) {
		return dialect.getBaseMatchRuleSql(context, rule);
	}
	
}
