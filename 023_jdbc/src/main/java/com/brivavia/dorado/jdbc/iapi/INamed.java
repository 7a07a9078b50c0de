/*
 * Base contract for anything that a repository stores and finds by name.
 */
package com.brivavia.dorado.jdbc.iapi;

public interface INamed {
    String getName();
}
