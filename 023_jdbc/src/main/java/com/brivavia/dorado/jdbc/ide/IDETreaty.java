package com.brivavia.dorado.jdbc.ide;

/**
 * Constant key strings for stored jdbc types, key generators and agent.
 */
public class IDETreaty {
	public static final String DATA_TYPES_STORE_KEY = "ide.jdbcTypes";
	public static final String KEY_GENERATORS_STORE_KEY = "ide.keyGenerators";
	public static final String AGENT_STORE_KEY = "ide.jdbcAgent";
}
