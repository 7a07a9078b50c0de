/*
 * Declares how a property path is taken apart: reading its first segment's name, index or key,
 * testing that segment's form, and splitting off the rest.
 */
package com.brivavia.dorado.stk.common.bean.expression.resolver;

public interface IResolver {

	public int getIndex(String expression);

	public String getKey(String expression);

	public String getProperty(String expression);

	public boolean hasNested(String expression);

	public boolean isIndexed(String expression);

	public boolean isMapped(String expression);

	public String next(String expression);

	public String remove(String expression);

}
