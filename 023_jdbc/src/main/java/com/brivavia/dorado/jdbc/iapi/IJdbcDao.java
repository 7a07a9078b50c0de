/*
 * Data access contract that ties a dialect, a model repository and a Spring named-parameter JDBC
 * operations object to query, paging and write methods. Queries start from raw SQL or an
 * AbstractTable. They can also take writable property names and a Criteria, and they use a row
 * object for parameters. Writes take single Records or collections, and overloads qualified by a
 * relation name handle related records. Fluent select, insert, update and delete builders come
 * from the new* factory methods.
 */
package com.brivavia.dorado.jdbc.iapi;

import com.brivavia.dorado.data.provider.Criteria;
import com.brivavia.dorado.data.provider.Page;
import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.iapi.model.AbstractTable;
import com.brivavia.dorado.jdbc.iapi.sql.ITableOperationSQL;

import java.util.Collection;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;

public interface IJdbcDao extends INamed {

    IDialect getDialect();

    IModelRepository getModelRepository();

    NamedParameterJdbcOperations getOperations();

    /**
     * Overloads differ only in what they add. writableProperties limits which properties are
     * writable, and criteriaObject adds Criteria filtering. Each overload returns the matching
     * Records.
     */
    Collection<Record> query(String sql, Object row);

    Collection<Record> query(String sql, String[] writableProperties, Object row);

    Collection<Record> query(AbstractTable table, Object row);

    Collection<Record> query(AbstractTable table, String[] writableProperties, Object row);

    Collection<Record> query(String criteria, Criteria criteriaObject, Object row);

    Collection<Record> query(String criteria, String[] writableProperties, Criteria criteriaObject, Object row);

    Collection<Record> query(AbstractTable table, Criteria criteriaObject, Object row);

    Collection<Record> query(AbstractTable table, String[] writableProperties, Criteria criteriaObject, Object row);

    /**
     * Paging overloads mirror the query overloads but return nothing, so results reach the caller
     * only through the Page argument passed in.
     */
    void page(String sql, Object row, Page page);

    void page(String sql, String[] writableProperties, Object row, Page page);

    void page(AbstractTable table, Object row, Page page);

    void page(AbstractTable table, String[] writableProperties, Object row, Page page);

    void page(String sql, Criteria criteriaObject, Object row, Page page);

    void page(String sql, String[] writableProperties, Criteria criteriaObject, Object row, Page page);

    void page(AbstractTable table, Criteria criteriaObject, Object row, Page page);

    void page(AbstractTable table, String[] writableProperties, Criteria criteriaObject, Object row, Page page);

    void persist(Record record);

    void persist(Collection<Record> records);

    void insert(Record record);

    void insert(Collection<Record> records);

    /**
     * The relation overloads take writableProperties as varargs, so a caller may pass no property
     * names at all.
     */
    void insert(String relation, Record record, String... writableProperties);

    void insert(String relation, Collection<Record> records, String... writableProperties);

    void update(Record record);

    void update(String relation, Record record, String... writableProperties);

    void update(Collection<Record> records);

    void update(String relation, Collection<Record> records, String... writableProperties);

    void delete(Record record);

    void delete(String relation, Record record, String... writableProperties);

    void delete(Collection<Record> records);

    void delete(String relation, Collection<Record> records, String... writableProperties);

    /**
     * Runs an already built table operation SQL object rather than a Record or a builder.
     */
    void execute(ITableOperationSQL tableOperationSQL);

    ISelect newSelect();

    IInsert newInsert();

    IUpdate newUpdate();

    IDelete newDelete();
}
