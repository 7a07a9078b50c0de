/*
 * Adjusts the editor rule set during initialisation. It runs the SQL data type rules first and
 * then the automatic SQL data type rules. Finally it registers a copy of the latter's SQL type
 * choices under the name sqlType_editorMeta.
 */
package com.brivavia.dorado.sql.ide;

import com.brivavia.dorado.vidorsupport.plugin.iapi.AbstractCloudoListener;
import com.brivavia.dorado.vidorsupport.rule.EnumEditorMeta;
import com.brivavia.dorado.vidorsupport.rule.RuleSet;

public class SqlCloudoListener extends AbstractCloudoListener {

	@Override
	public void onInitRuleSet(RuleSet rs) {
		new SqlDataTypeRuleProcessor(rs).process();
		AutoSqlDataTypeRuleProcessor autoSqlProcessor = new AutoSqlDataTypeRuleProcessor(rs);
		autoSqlProcessor.process();
		EnumEditorMeta sourceEditorMeta = (EnumEditorMeta) autoSqlProcessor.getSqlTypeEditorMeta();
		EnumEditorMeta newEditorMeta = new EnumEditorMeta("sqlType_editorMeta", sourceEditorMeta.getEnumValues());
		rs.getEditorMetas().put(newEditorMeta.getName(), newEditorMeta);
	}

}
