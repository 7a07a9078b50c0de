/*
 * Fluent update builder: choose a table, set values one at a time or from a map, add a where
 * provider, then call execute.
 */
package com.brivavia.dorado.jdbc.iapi;

import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.jdbc.iapi.sql.Where;

import java.util.Map;

public interface IUpdate {
    IUpdate table(String tableName);

    IUpdate table(Table table);

    IUpdate value(String name, Object value);

    IUpdate values(Map values);

    IUpdate where(Where.WhereProvider whereProvider);

    void execute();
}
