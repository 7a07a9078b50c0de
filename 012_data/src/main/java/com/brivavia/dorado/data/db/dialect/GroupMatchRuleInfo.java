/*
 * Joins a list of rule wrappers into one condition. Connectors are held back and written only
 * between two non-empty sections. The result is parenthesized when the group is nested and at
 * least one connector was written.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.db.AutoSqlDataset;

import java.util.ArrayList;
import java.util.List;

class GroupMatchRuleInfo extends MatchRuleInfo {
	private List rules;

	public GroupMatchRuleInfo(DefaultDialect dialect, AutoSqlDataset dataset, int level) {
		super(dialect, dataset);
		this.setLevel(level * 2);
		rules = new ArrayList();
	}

	public GroupMatchRuleInfo(DefaultDialect dialect,
			AutoSqlDataset dataset,
			int level,
			List rules) {
		super(dialect, dataset);
		this.setLevel(level * 2);
		this.setRules(rules);
	}
	
	public List getRules() {
		return this.rules;
	}

	public void setRules(List rules) {
		this.rules = rules;
	}

	public StringBuffer getSql(SqlGenerationContext context) {
		StringBuffer sql = new StringBuffer();
		StringBuffer lastAndOr = null;
		int andOrCount = 0;

		int size = rules.size();
		for (int i = 0; i < size; i++) {
			MatchRuleInfo rule = (MatchRuleInfo) rules.get(i);
			StringBuffer section = rule.getSql(context);
			if (rule instanceof AndOrMatchRuleInfo) {
				// A connector before any text is dropped, and among consecutive connectors the
				// last one wins; e.g. [and, A, or, and, B] yields "A and B".
				if (sql.length() > 0) lastAndOr = section;
			} else if (section.length() > 0) {
				if (lastAndOr != null) {
					sql.append(lastAndOr);
					lastAndOr = null;
					andOrCount++;
				}
				sql.append(section);
			}
		}

		// A top-level group (level 0), or one with a single section, is left without brackets.
		if (getLevel() > 0 && sql.length() > 0
				&& andOrCount > 0) {
			sql.insert(0, '(');
			sql.append(')');
		}

		return sql;
	}
}
