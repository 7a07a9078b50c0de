/*
 * Property definition that makes SqlColumn the implementation type of every object it describes,
 * set at construction.
 */
package com.brivavia.dorado.sql.intra.definition;

import com.brivavia.dorado.data.config.definition.PropertyDefDefinition;
import com.brivavia.dorado.sql.iapi.model.SqlColumn;

/**
 * @see SqlColumn
 */
public class SqlColumnDefinition extends PropertyDefDefinition {

	public SqlColumnDefinition() {
		this.setImplType(SqlColumn.class);
	}
	
}
