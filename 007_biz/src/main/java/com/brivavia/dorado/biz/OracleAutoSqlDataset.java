/*
 * Loads like the SQL-generating base dataset, then replaces field labels with column comments from
 * the database.
 */
package com.brivavia.dorado.biz;

import com.brivavia.dorado.data.db.AutoSqlDataset;

public class OracleAutoSqlDataset extends AutoSqlDataset {

	@SuppressWarnings("deprecation")
	@Override
	protected void doLoad(boolean ignoreBackPatch, boolean needPrepareRetrieveDataContext) throws Exception {
		// The base load runs first so that the fields exist before their labels are looked up.
		super.doLoad(ignoreBackPatch, needPrepareRetrieveDataContext);
		OracleColumnCommentUtil.loadColumnComments(this);
	}
}
