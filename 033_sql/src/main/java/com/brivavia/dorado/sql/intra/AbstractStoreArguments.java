/*
 * Base for store listener arguments; it only passes the model and DAO to
 * AbstractListenerArguments.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.sql.iapi.ISqlDao;
import com.brivavia.dorado.sql.iapi.model.SqlModel;

public abstract class AbstractStoreArguments extends AbstractListenerArguments {
	
	public AbstractStoreArguments(SqlModel model, ISqlDao sqlDao) {
		super(model, sqlDao);
	}
	
}
