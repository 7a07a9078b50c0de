package com.brivavia.dorado.data.db.dialect;

/**
 * 针对Oracle10g数据库的方言实现类。
 */
public class Oracle10gDialect extends OracleDialect {

}
