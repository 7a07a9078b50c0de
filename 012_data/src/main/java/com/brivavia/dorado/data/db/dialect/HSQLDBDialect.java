package com.brivavia.dorado.data.db.dialect;

/**
 * 针对HSQLDB数据库的方言实现类。
 */
public class HSQLDBDialect extends DefaultDialect {

}
