/*
 * Auto-SQL dataset that, after the normal load, relabels its fields from Oracle column comments.
 */
package com.brivavia.dorado.biz;

import com.brivavia.dorado.data.db.AutoSqlDataset;

public class OracleAutoSqlDataset extends AutoSqlDataset{
	protected void doLoad(boolean createFields,boolean loadData) throws Exception {
		super.doLoad(createFields, loadData);
		OracleColumnCommentUtil.loadColumnComments(this);
	}
}
