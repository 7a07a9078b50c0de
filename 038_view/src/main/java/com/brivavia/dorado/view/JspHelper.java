/*
 * Gives JSP pages the current ViewModel, read from the request under ViewModelManager's attribute
 * key.
 */
package com.brivavia.dorado.view;

import javax.servlet.jsp.PageContext;

/**
 * 视图JSP的辅助类。
 * 
 */
public final class JspHelper {
	private JspHelper() {
	}

	/**
	 * 返回当前ViewModel对象。
	 */
	public static ViewModel getViewModel(PageContext pageContext) {
		// The servlet request returns null when no ViewModel was stored.
		return (ViewModel) pageContext.getRequest().getAttribute(
				ViewModelManager.ATTRIBUTE_KEY);
	}
}
