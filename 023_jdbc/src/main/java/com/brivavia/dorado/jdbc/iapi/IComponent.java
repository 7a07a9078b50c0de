/*
 * Marker interface for named components; it adds nothing beyond the inherited name.
 */
package com.brivavia.dorado.jdbc.iapi;

public interface IComponent extends INamed {
}
