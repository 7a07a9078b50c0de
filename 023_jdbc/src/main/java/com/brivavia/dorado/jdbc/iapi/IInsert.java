/*
 * Fluent insert builder: pick a table, add column values one at a time or from a map, then execute
 * it to get a Record back.
 */
package com.brivavia.dorado.jdbc.iapi;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.iapi.model.Table;

import java.util.Map;

public interface IInsert {
    IInsert table(String tableName);

    IInsert table(Table table);

    IInsert value(String name, Object value);

    IInsert values(Map values);

    Record execute();
}
