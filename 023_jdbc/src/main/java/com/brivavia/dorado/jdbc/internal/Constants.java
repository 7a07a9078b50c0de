/*
 * Shared string constants: two definition class names, three jdbc configuration keys and a default
 * DAO name.
 */
package com.brivavia.dorado.jdbc.internal;

public class Constants {
	
	public static final String MODEL_DEFINITION = "com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition"; 
	public static final String BASE_CONDITION_DEFINITION = "com.brivavia.dorado.jdbc.internal.BaseConditionDefinition";
	
	public static final String CONFIGURE_DIALECT_INITIALIZER = "jdbc.dialectInitializer";
	public static final String CONFIGURE_USE_DATAINTECEPTOR = "jdbc.useDataInteceptor";
	public static final String CONFIGURE_USE_DEFAULTRULE = "jdbc.useDefaultRule";
	
	public static final String DEFAULT_DAO_NAME="dorado.jdbcDao";
}
