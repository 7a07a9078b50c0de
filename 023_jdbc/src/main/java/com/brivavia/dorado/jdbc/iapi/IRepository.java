/*
 * Generic name-keyed registry. It registers and deregisters objects and looks them up by name,
 * with the caller choosing the returned subtype X. It also lists the objects or their names and
 * reports, checks or clears its contents.
 */
package com.brivavia.dorado.jdbc.iapi;

import java.util.Collection;

public interface IRepository<T extends INamed> {

    void register(T object);

    void deregister(T object);

    <X extends T> X deregister(String name);

    Collection<T> list();

    Collection<String> names();

    <X extends T> X get(String name);

    boolean has(String name);

    boolean isEmpty();

    void empty();

    int size();
}
