/*
 * Behaves like the plain SQL dataset, but after each load the field labels are replaced with the
 * table's column comments when those are available.
 */
package com.brivavia.dorado.biz;

import com.brivavia.dorado.data.db.SqlDataset;

public class OracleSqlDataset extends SqlDataset {

	/**
	 * The constructors only pass the name and load SQL through to the base dataset.
	 */
	public OracleSqlDataset() {
	
	}
	
	public OracleSqlDataset(String name) {
		super(name);
	}
	
	public OracleSqlDataset(String name, String loadSql) {
		super(name, loadSql);
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void doLoad(boolean ignoreBackPatch, boolean needPrepareRetrieveDataContext) throws Exception {
		// The base load runs first so that the fields exist before comments are applied.
		super.doLoad(ignoreBackPatch, needPrepareRetrieveDataContext);
		OracleColumnCommentUtil.loadColumnComments(this);
	}

}
