/*
 * Produces JavaScript call text for expressions: getViewModel, getDataset and getControl calls.
 * Each call adds the view model's namespace as an argument when one is found. The namespace is
 * looked up again on every call from the ViewModel stored in the context's request scope, so
 * results follow whichever view model is current there.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.view.ViewModel;

/**
 * JavaScript表达式帮助类。
 * 
 */
public class JavaScriptExprUtils {
	private DoradoContext context;

	public JavaScriptExprUtils(DoradoContext context) {
		this.context = context;
	}

	/**
	 * 取得运行时上下文中视图模型的命名空间。
	 * 
	 * @return namespace，没有视图模型时返回<code>null</code>。
	 */
	private String getNamespace() {
		String namespace = null;
		// The ViewModel is read from request scope under its fully qualified class name. Without
		// one, null is returned and callers emit calls with no namespace argument.
		ViewModel viewModel = (ViewModel) context.getAttribute(
				DoradoContext.REQUEST, "com.brivavia.dorado.view.ViewModel");
		if (viewModel != null) {
			namespace = viewModel.getNamespace();
		}
		return namespace;
	}

	/**
	 * 生成获取运行时上下文中视图模型的字符串。
	 * 生成的代码例如：
	 * 
	 * <pre>
	 * getViewModel(&quot;com.brivavia.dorado&quot;)
	 * </pre>
	 * 
	 * @return 视图模型字符串。
	 */
	public String getViewModel() {
		String namespace = getNamespace();
		if (namespace != null) {
			StringBuffer sb = new StringBuffer("getViewModel(\"");
			sb.append(namespace).append("\")");
			return sb.toString();
		} else {
			return "getViewModel()";
		}
	}

	/**
	 * 生成获取指定数据源的脚本。生成的代码例如：
	 * 
	 * <pre>
	 * getDataset(&quot;myDataset&quot;)
	 * </pre>
	 * 
	 * @param id
	 *            数据源Id。
	 * @return 获取数据源脚本的字符串。
	 */
	public String getDataset(String id) {
		String namespace = getNamespace();
		if (namespace != null) {
			StringBuffer sb = new StringBuffer("getDataset(\"");
			// With namespace ns, `getDataset("ds1")` yields `getDataset("ds1", "ns")`; without a
			// namespace it yields `getDataset("ds1")`. getControl follows the same pattern.
			sb.append(id).append("\", \"").append(namespace).append("\")");
			return sb.toString();
		} else {
			StringBuffer sb = new StringBuffer("getDataset(\"");
			sb.append(id).append("\")");
			return sb.toString();
		}
	}

	/**
	 * 生成获取指定控件的脚本。生成的代码例如：
	 * 
	 * <pre>
	 * getControl(&quot;mainButton&quot;)
	 * </pre>
	 * 
	 * @param id
	 *            控件Id。
	 * @return 生成控件脚本的字符串。
	 */
	public String getControl(String id) {
		String namespace = getNamespace();
		if (namespace != null) {
			StringBuffer sb = new StringBuffer("getControl(\"");
			sb.append(id).append("\", \"").append(namespace).append("\")");
			return sb.toString();
		} else {
			StringBuffer sb = new StringBuffer("getControl(\"");
			sb.append(id).append("\")");
			return sb.toString();
		}
	}
}
