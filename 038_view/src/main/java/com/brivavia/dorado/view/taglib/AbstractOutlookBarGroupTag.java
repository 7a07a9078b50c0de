/*
 * Base JSP tag for one group inside an enclosing OutlookBarTag. On start it looks up the group
 * with this tag's name on the parent's bar, or creates one through the subclass's createGroup and
 * adds it. It then writes the group's start section, includes the body, and writes the end section
 * in doEndTag, using the outputter for the view model's client type. Failures are logged and
 * rethrown, and checked exceptions other than JspException are wrapped in one.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.view.control.OutlookBar;
import com.brivavia.dorado.view.control.OutlookBarGroup;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 显示OutlookBar容器行的自定义标签基类,用于在视图中声明一个OutlookBar容器行。
 * 
 */
public abstract class AbstractOutlookBarGroupTag extends TagSupport {
	/**
	 * Set in init and needed by doEndTag to find the client type, so doStartTag must have run
	 * first.
	 */
	private OutlookBar bar;
	private OutlookBarGroup group;
	private String name;

	public OutlookBarGroup getOutlookBarGroup() {
		return group;
	}

	/**
	 * 返回OutlookBar某行的名称。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置OutlookBar某行的名称。
	 * 
	 * @param name
	 *            行的名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回类型为{@link OutlookBarGroup}的OutlookBar某行。
	 */
	public OutlookBarGroup getGroup() {
		return group;
	}

	/**
	 * 初始化OutlookBarGroup自定义标签。
	 * 
	 * @param parent
	 *            父结点
	 */
	protected void init(OutlookBarTag parent) {
		String name = getName();
		bar = parent.getOutlookBar();
		ObjectCollection groups = bar.getGroups();
		// An existing group with this name on the bar is reused, so a second tag with the same
		// name adds no further group.
		group = (OutlookBarGroup) groups.get(name);
		if (group == null) {
			group = createGroup(name);
			bar.addGroup(group);
		}
	}

	public int doStartTag() throws JspException {
		OutlookBarTag parent = (OutlookBarTag) findAncestorWithClass(this,
				OutlookBarTag.class);
		if (parent == null) {
			// A group tag outside any OutlookBarTag is logged and rejected before any output is
			// written.
			JspException ex = new JspException(
					"\"OutlookBarGroup\" must be placed in a \"OutlookBar\"!");
			Log.error(ex);
			throw ex;
		} else {
			try {
				init(parent);

				OutlookBarGroup group = getGroup();
				Outputter outputer = OutputHelper.getOutputter(
						OutlookBarGroup.class, bar.getViewModel()
								.getClientType());
				outputer.outputStartSection(pageContext.getOut(), group,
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

	public int doEndTag() throws JspException {
		try {
			OutlookBarGroup group = getGroup();
			Outputter outputer = OutputHelper
					.getOutputter(
							OutlookBarGroup.class,
							bar.getViewModel().getClientType());
			outputer.outputEndSection(pageContext.getOut(), group, pageContext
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

	/**
	 * Subclass factory, called only when the bar has no group with this name yet.
	 */
	protected abstract OutlookBarGroup createGroup(String name);
}
