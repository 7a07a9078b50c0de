/*
 * Marker for named model components that carry remarks; it declares no members of its own.
 */
package com.brivavia.dorado.jdbc.iapi;

public interface IJdbcModel extends IComponent, IRemarksAble {
}
