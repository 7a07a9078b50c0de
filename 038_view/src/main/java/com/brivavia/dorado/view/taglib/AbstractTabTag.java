/*
 * Base JSP tag for one tab inside an enclosing TabSetTag. On start it finds the tab with this
 * tag's name in the parent's TabSet, or creates it through createTab and adds it. It then applies
 * the label, padding and visible attributes and writes the tab's start section. doEndTag writes
 * the end section with the outputter for the view model's client type. Failures are logged and
 * rethrown, with other checked exceptions wrapped in JspException.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.view.control.tabset.TabElement;
import com.brivavia.dorado.view.control.tabset.TabSet;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 定义一个TabSet中Tab的自定义标签基类。
 * 
 */
public abstract class AbstractTabTag extends TagSupport {
	private TabSet tabset;
	private TabElement tab;
	private String name;
	/**
	 * label, padding and visible stay as strings. A null or empty value leaves the tab's current
	 * setting unchanged.
	 */
	private String label;
	private String padding;
	private String visible;

	public String getName() {
		return name;
	}

	/**
	 * 设置Tab的名称。
	 * 
	 * @param name
	 *            Tab的名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * 设置Tab的显示文本标签。
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public String getVisible() {
		return visible;
	}

	/**
	 * 设置Tab的可见性。
	 */
	public void setVisible(String visible) {
		this.visible = visible;
	}

	/**
	 * 设置Tab的显示区域的空白大小。
	 */
	public void setPadding(String padding) {
		this.padding = padding;
	}

	public String getPadding() {
		return padding;
	}

	/**
	 * 返回类型为{@link TabElement}的Tab对象。
	 */
	public TabElement getTab() {
		return tab;
	}

	/**
	 * 初始化Tab自定义标签。
	 * 
	 * @param parent
	 *            父结点
	 */
	protected void init(TabSetTag parent) {
		tabset = parent.getTabSet();
		ObjectCollection tabs = tabset.getTabs();
		tab = (TabElement) tabs.get(name);
		if (tab == null) {
			tab = createTab(name);
			tabset.addTab(tab);
		}
		// Runs for both a reused and a newly created tab, so the tag's attributes overwrite the
		// settings of an existing tab of the same name.
		initTab(tab);
	}

	public int doStartTag() throws JspException {
		TabSetTag parent = (TabSetTag) findAncestorWithClass(this,
				TabSetTag.class);
		if (parent == null) {
			// A tab tag outside any TabSet is rejected without logging, unlike the other failures
			// here.
			throw new JspException(
					"\"TabElement\" must be placed in a \"TabSet\"!");
		} else {
			try {
				init(parent);

				TabElement tab = getTab();
				Outputter outputer = OutputHelper
						.getOutputter(TabElement.class, tabset.getViewModel()
								.getClientType());
				outputer.outputStartSection(pageContext.getOut(), tab,
						pageContext.getRequest());
			} catch (RuntimeException ex) {
				Log.error(ex);
				throw ex;
			} catch (JspException ex) {
				Log.error(ex);
				throw ex;
			} catch (Exception ex) {
				Log.error(ex);
				throw new JspException(ex);
			}
			return EVAL_BODY_INCLUDE;
		}
	}

	/**
	 * Relies on the tabset and tab fields set by doStartTag.
	 */
	public int doEndTag() throws JspException {
		try {
			TabElement tab = getTab();
			Outputter outputer = OutputHelper
					.getOutputter(
							TabElement.class,
							tabset.getViewModel().getClientType());
			outputer.outputEndSection(pageContext.getOut(), tab, pageContext
					.getRequest());
		} catch (RuntimeException ex) {
			Log.error(ex);
			throw ex;
		} catch (JspException ex) {
			Log.error(ex);
			throw ex;
		} catch (Exception ex) {
			Log.error(ex);
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}

	protected abstract TabElement createTab(String name);

	/**
	 * Writes to the tab field that init set, which is the same object init passes in.
	 */
	protected void initTab(TabElement tabElement) {
		if (StringHelper.isNotEmpty(label)) {
			tab.setLabel(label);
		}
		if (StringHelper.isNotEmpty(padding)) {
			tab.setPadding(padding);
		}
		if (StringHelper.isNotEmpty(visible)) {
			// The visible text is parsed with VariantHelper.parseBoolean, so only a non-empty
			// value changes visibility.
			tab.setVisible(VariantHelper.parseBoolean(visible));
		}
	}
}
