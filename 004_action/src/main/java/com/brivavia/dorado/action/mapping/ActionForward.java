package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.InvalidPropertyValueException;
import com.brivavia.dorado.utils.StringHelper;

/**
 * 配置请求重定向的Action。
 * <p/>
 *
 */

public class ActionForward extends ActionTarget {
	/**
	 * The name is fixed at construction and has no public setter. The path starts as "" from
	 * ActionTarget.
	 */
	private String name;
	private boolean redirect;

	/**
	 * 构造函数。
	 *
	 * @param name
	 *            ActionForward名称
	 */
	public ActionForward(String name) {
		setName(name);
	}

	/**
	 * 构造函数。
	 *
	 * @param name
	 *            ActionForward名称
	 * @param path
	 *            相对于WEB应用的路径。
	 */
	public ActionForward(String name, String path) {
		setName(name);
		setPath(path);
	}

	/**
	 * 构造函数。
	 *
	 * @param name
	 *            ActionForward名称
	 * @param path
	 *            相对于WEB应用的路径。
	 * @param redirect
	 *            路径重定向标志。
	 *            <ul>
	 *            <li>如果此属性为true，则进行路径重定向，地址变为重定向后的值。</li>
	 *            <li>如果此属性为false，则不进行路径重定向。</li>
	 *            </ul>
	 */
	public ActionForward(String name, String path, boolean redirect) {
		setName(name);
		setPath(path);
		// redirect stays false unless it is set here or through setRedirect.
		this.redirect = redirect;
	}

	private void setName(String name) {
		boolean isNameValid = true;
		if (StringHelper.isNotEmpty(name)) {
			this.name = name;
		} else {
			isNameValid = false;
		}
		if (!isNameValid) {
			// When called from a constructor, this.name is still null, so the message carries
			// null.
			throw new InvalidPropertyValueException("ActionForward.name",
					this.name);
		}
	}

	/**
	 * 返回ActionForward名称。
	 *
	 * @return ActionForward名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 返回重定向标志。
	 * <ul>
	 * <li>如果此属性为true，则进行路径重定向，地址变为转向后的值。</li>
	 * <li>如果此属性为false，则不进行路径重定向。</li>
	 * </ul>
	 *
	 * @return 重定向标志
	 */
	public boolean isRedirect() {
		return redirect;
	}

	/**
	 * 设置重定向标志。
	 * <ul>
	 * <li>如果此属性为true，则进行路径重定向，地址变为转向后的值。</li>
	 * <li>如果此属性为false，则不进行路径重定向。</li>
	 * </ul>
	 *
	 * @param redirect
	 *            重定向标志
	 */
	public void setRedirect(boolean redirect) {
		this.redirect = redirect;
	}
}
