/*
 * Edits the rule registered for SqlDataType in the given rule set: it removes five properties from
 * that rule and restricts its first child to four member rule IDs.
 */
package com.brivavia.dorado.sql.ide;

import com.brivavia.dorado.sql.iapi.model.SqlDataType;
import com.brivavia.dorado.vidorsupport.rule.Child;
import com.brivavia.dorado.vidorsupport.rule.Rule;
import com.brivavia.dorado.vidorsupport.rule.RuleSet;

@SuppressWarnings("all")
public class SqlDataTypeRuleProcessor {

	private RuleSet rs;
	
	public SqlDataTypeRuleProcessor(RuleSet rs) {
		this.rs = rs;
	}

	public void process() {
		Rule rule = this.rs.getRule(SqlDataType.class);
		rule.removeProperty(new String[] { "impl", "parent", "creationType",
				"autoCreatePropertyDefs", "matchType" });
		initColumns(rule);
	}
	
	private void initColumns(Rule rule) {
		// Assumes the columns child is the first entry in the rule's children.
		Child columnsChild = rule.getChildren()[0];
		columnsChild.setMemberRuleIDs(new String[] { "SqlColumn",
				"SqlReference","BasePropertyDef", "Reference" });
	}
}
