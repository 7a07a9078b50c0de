/*
 * Data type definition that makes AutoSqlDataType the implementation type of every object it
 * describes, set at construction.
 */
package com.brivavia.dorado.sql.intra.definition;

import com.brivavia.dorado.data.config.definition.DataTypeDefinition;
import com.brivavia.dorado.sql.iapi.model.AutoSqlDataType;

/**
 * @see AutoSqlDataType
 */
public class AutoSqlDataTypeDefinition extends DataTypeDefinition {

	public AutoSqlDataTypeDefinition() {
		this.setImplType(AutoSqlDataType.class);
	}

}
