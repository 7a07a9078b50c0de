/*
 * Oracle dialect whose update and delete SQL compares CHAR key columns untrimmed.
 */
package com.brivavia.dorado.data.db.dialect;

public class OracleDialect_NotTrimCharFields extends OracleDialect {

	protected boolean ifTrimCharTypeKeyFields() {
		return false;
	}

}
