/*
 * Wraps a common match rule and leaves its SQL to the dialect; its level is twice the rule's
 * level, the same even rank an and connector gets.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.db.AutoSqlDataset;
import com.brivavia.dorado.data.db.CommonMatchRule;

final class CommonCondition extends AbstractCondition {
	private CommonMatchRule matchRule;

	public CommonCondition(DefaultDialect dialect,
			AutoSqlDataset autoSqlDataset, CommonMatchRule matchRule) {
		super(dialect, autoSqlDataset);
		this.setLevel(matchRule.getLevel() * 2);
		this.matchRule = matchRule;
	}

	public final StringBuffer toSql(SqlGenerationContext context) {
		return this.dialect.getBaseMatchRuleSql(context,
				this.matchRule);
	}
}
