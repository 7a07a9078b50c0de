package com.brivavia.dorado.data.db.dialect;

/**
 * 针对Firebird/Interbase数据库的方言实现类。
 */
public class InterbaseDialect extends DefaultDialect {

}
