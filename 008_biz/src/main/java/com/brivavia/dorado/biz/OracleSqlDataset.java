/*
 * Plain SQL dataset whose constructors pass straight to SqlDataset, and whose load then relabels
 * fields from Oracle column comments.
 */
package com.brivavia.dorado.biz;

import com.brivavia.dorado.data.db.SqlDataset;

public class OracleSqlDataset extends SqlDataset{
	public OracleSqlDataset(){
	}
	
	public OracleSqlDataset(String sql){
		super(sql);
	}
	
    public OracleSqlDataset(final String dataSource,final String sql){
    	super(dataSource,sql);
    }
    
    protected void doLoad(boolean createFields,boolean loadData) throws Exception{
    	super.doLoad(createFields, loadData);
    	OracleColumnCommentUtil.loadColumnComments(this);
    }
}
