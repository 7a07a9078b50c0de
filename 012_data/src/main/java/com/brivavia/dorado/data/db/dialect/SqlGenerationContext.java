/*
 * Carries the settings used while building SQL for an AutoSqlDataset: whether the SQL is a count
 * query, whether join tables are escaped, and whether select expressions are supported. Five sets
 * collect the tables that the where, group, sort, join and select parts refer to. Each set is
 * created on its first get, so callers always receive a live set they can add to.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.db.AutoSqlDataset;

import java.util.HashSet;
import java.util.Set;

public class SqlGenerationContext {
	private boolean forCountSql = false;
	private boolean excapeJoinTableEnabled = true;
	private boolean supportsSelectExpression = true;

	/**
	 * These sets hold raw elements and stay null until their getter runs, so read them only
	 * through the getters.
	 */
	private Set whereRelativeTables;
	private Set groupRelativeTables;
	private Set sortRelativeTables;
	private Set joinRelativeTables;
	private Set selectRelativeTables;

	private AutoSqlDataset dataset;

	public Set getGroupRelativeTables() {
		if (groupRelativeTables == null) {
			groupRelativeTables = new HashSet();
		}
		return groupRelativeTables;
	}

	public Set getSelectRelativeTables() {
		if (selectRelativeTables == null) {
			selectRelativeTables = new HashSet();
		}
		return selectRelativeTables;
	}

	public Set getSortRelativeTables() {
		if (sortRelativeTables == null) {
			sortRelativeTables = new HashSet();
		}
		return sortRelativeTables;
	}

	public Set getWhereRelativeTables() {
		if (whereRelativeTables == null) {
			whereRelativeTables = new HashSet();
		}
		return whereRelativeTables;
	}

	public Set getJoinRelativeTables() {
		if (joinRelativeTables == null) {
			joinRelativeTables = new HashSet();
		}
		return joinRelativeTables;
	}

	public boolean isSupportsSelectExpression() {
		return supportsSelectExpression;
	}

	public boolean isForCountSql() {
		return forCountSql;
	}

	public boolean isExcapeJoinTableEnabled() {
		return excapeJoinTableEnabled;
	}

	public AutoSqlDataset getDataset() {
		return dataset;
	}

	public void setSupportsSelectExpression(boolean supportsSelectExpression) {
		this.supportsSelectExpression = supportsSelectExpression;
	}

	public void setForCountSql(boolean forCountSql) {
		this.forCountSql = forCountSql;
	}

	public void setEscapeJoinTableEnabled(boolean excapeJoinTableEnabled) {
		this.excapeJoinTableEnabled = excapeJoinTableEnabled;
	}

	public void setDataset(AutoSqlDataset dataset) {
		this.dataset = dataset;
	}

}
