/*
 * Returns false from the ifTrimCharTypeKeyFields hook, so character key fields are not trimmed.
 */
package com.brivavia.dorado.data.db.dialect;

/**
 * 针对Oracle10g数据库的方言实现类，不对字符类型的主键字段做trim处理。
 */
public class Oracle10Dialect_NotTrimCharFields extends Oracle10gDialect {
	protected boolean ifTrimCharTypeKeyFields() {
		return false;
	}

}
