/*
 * Property definition that makes AutoSqlColumn the implementation type of every object it
 * describes, set at construction.
 */
package com.brivavia.dorado.sql.intra.definition;

import com.brivavia.dorado.data.config.definition.PropertyDefDefinition;
import com.brivavia.dorado.sql.iapi.model.auto.AutoSqlColumn;

/**
 * @see AutoSqlColumn
 */
public class AutoSqlColumnDefinition extends PropertyDefDefinition {

	public AutoSqlColumnDefinition() {
		this.setImplType(AutoSqlColumn.class);
	}
	
}
