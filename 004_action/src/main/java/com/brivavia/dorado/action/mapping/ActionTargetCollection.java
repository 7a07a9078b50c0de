package com.brivavia.dorado.action.mapping;

/**
 * ActionTarget集合接口，定义了常用的对ActionForward和ActionException的添加与获取方法。
 * <p/>
 *
 */
public interface ActionTargetCollection {
	/**
	 * @see ActionConfig#addForward(ActionForward)
	 */
	public abstract void addForward(ActionForward forward);

	/**
	 * @see ActionConfig#getForward(String)
	 */
	public abstract ActionForward getForward(String name);

	/**
	 * @see ActionConfig#getForward(int)
	 */
	public abstract ActionForward getForward(int index);

	/**
	 * @see ActionConfig#getForwardCount()
	 */
	public abstract int getForwardCount();

	/**
	 * @see ActionConfig#addException(ActionException)
	 */
	public abstract void addException(ActionException exception);

	/**
	 * @see ActionConfig#getException(Throwable)
	 */
	public abstract ActionException getException(Throwable t);

	/**
	 * @see ActionConfig#getException(int)
	 */
	public abstract ActionException getException(int index);

	/**
	 * @see ActionConfig#getExceptionCount()
	 */
	public abstract int getExceptionCount();
}
