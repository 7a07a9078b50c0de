/*
 * Base for SQL condition nodes: each keeps the dialect and a level, and subclasses render their
 * own fragment through toSql.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.db.AutoSqlDataset;

abstract class AbstractCondition {
	protected DefaultDialect dialect;
	private int level;

	public AbstractCondition(DefaultDialect dialect,
			AutoSqlDataset autoSqlDataset) {
		this.dialect = dialect;
	}

	public final int getLevel() {
		return this.level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public abstract StringBuffer toSql(SqlGenerationContext context);
}
