/*
 * Callback with a single initialize step; the engine returns an array of these.
 */
package com.brivavia.dorado.jdbc.iapi;

public interface IJdbcInitializer {
    void initialize();
}
