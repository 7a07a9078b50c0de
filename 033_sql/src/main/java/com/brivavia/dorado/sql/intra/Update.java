/*
 * Runs a single UPDATE for the record assembled through the inherited value setters, building the
 * statement from the inherited table on each execute.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.sql.iapi.ISqlDao;
import com.brivavia.dorado.sql.iapi.ISqlRunner;
import com.brivavia.dorado.sql.iapi.sql.UpdateSql;
import com.brivavia.dorado.sql.iapi.sql.operation.IUpdate;
import com.brivavia.dorado.sql.intra.sql.InternalUpdateSql;
import com.brivavia.dorado.sql.intra.sql.Table;

public class Update extends AbstractTableStore<IUpdate> implements IUpdate {
	public Update(ISqlDao sqlDao,ISqlRunner sqlRunner){
		super(sqlDao,sqlRunner);
	}
	
	@Override
	public IUpdate keyValue(String column, Object value) {
		this.value(column,value);
		this.manualKeyGenerator(column, false);
		return this;
	}
		
	@Override
	public Record execute() {
		Table table = this.getTable();
		InternalUpdateSql usql = InternalUpdateSql.newInstance(table);
		Record record = this.getRecord();	
		UpdateSql sql = usql.build(record);
		
		ISqlDao sqlDao = this.getSqlDao();
		ISqlRunner sqlRunner = this.getSqlRunner();
		sqlRunner.run(sql, sqlDao);
		
		return record;
	}
}
