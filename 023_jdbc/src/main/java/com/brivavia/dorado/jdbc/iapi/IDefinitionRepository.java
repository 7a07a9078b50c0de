/*
 * Repository of named object definitions that can also be told to refresh its contents.
 */
package com.brivavia.dorado.jdbc.iapi;

public interface IDefinitionRepository extends IRepository<NamedObjectDefinition> {
    void refresh();
}
