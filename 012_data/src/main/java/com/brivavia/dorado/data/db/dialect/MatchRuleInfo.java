/*
 * Base for the rule wrappers that GroupMatchRuleInfo joins: each holds the dialect, dataset and a
 * level, and returns its SQL fragment for a shared generation context.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.db.AutoSqlDataset;

abstract class MatchRuleInfo {
	protected DefaultDialect dialect;

	protected AutoSqlDataset dataset;

	private int level;

	public MatchRuleInfo(DefaultDialect dialect, AutoSqlDataset dataset) {
		this.dialect = dialect;
		this.dataset = dataset;
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	abstract public StringBuffer getSql(SqlGenerationContext context);
}
