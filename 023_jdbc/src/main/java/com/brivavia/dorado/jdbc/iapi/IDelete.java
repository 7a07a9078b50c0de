/*
 * Fluent delete builder: choose a table by name or object, attach a where provider, then call
 * execute.
 */
package com.brivavia.dorado.jdbc.iapi;

import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.jdbc.iapi.sql.Where;

public interface IDelete {
    IDelete table(String tableName);

    IDelete table(Table table);

    IDelete where(Where.WhereProvider whereProvider);

    void execute();
}
