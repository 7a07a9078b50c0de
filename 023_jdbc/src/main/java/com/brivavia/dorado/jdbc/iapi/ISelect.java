/*
 * Fluent select builder: choose columns and a model by name or object, then list Records for a row
 * or for criteria, or fill a Page.
 */
package com.brivavia.dorado.jdbc.iapi;

import com.brivavia.dorado.data.provider.Criteria;
import com.brivavia.dorado.data.provider.Page;
import com.brivavia.dorado.data.variant.Record;

import java.util.Collection;

public interface ISelect {
    ISelect columns(String... columns);

    ISelect model(String modelName);

    ISelect model(IJdbcModel model);

    Collection<Record> list(Object row);

    Collection<Record> list(Object criteria, Criteria criteriaObject);

    /**
     * The page variants return nothing; they put their results into the Page passed in.
     */
    void page(Page page, Object row);

    void page(Page page, Object criteria, Criteria criteriaObject);
}
