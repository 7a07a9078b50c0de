package com.brivavia.dorado.data.db.dialect;

/**
 * 针对“Microsoft Access”数据库的数据库方言实现类。
 */
public class AccessDialect extends DefaultDialect {

}
