package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;

/**
 * Mapping的配置单元的抽象基类。
 * <p/>
 *
 */

public abstract class Unit implements ActionTargetCollection {
	/**
	 * Name given to forwards made by createTempForward. Those forwards are never added to
	 * forwards, so getForward does not find them.
	 */
	private static final String TEMP_ACTION_NAME = "__temp";
	private ObjectCollection forwards;
	private ObjectCollection exceptions;
	private ObjectCollection controllers;
	private String name;
	private String prefix;
	private String description;

	/**
	 * 构造函数。
	 * <p />
	 * 
	 * @param name
	 *            配置单元名称。
	 */
	public Unit(String name) {
		this.name = StringHelper.validate(name);
		// Empty by default, so getRealPath adds no prefix for this unit.
		this.prefix = "";
		this.forwards = new ObjectList();
		this.exceptions = new ObjectList();
		this.controllers = new ObjectList();
	}

	/**
	 * 返回配置单元名称。
	 *
	 * @return 配置单元名称。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 返回默认路径。
	 * <p/>
	 * 当处理该配置单元中的用户请求时，如果该请求中的Action Path为相对路径，则在该相对路径之前添加该默认路径。
	 *
	 * @return 默认路径。
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * 设置默认路径。
	 *
	 * @param prefix
	 *            默认路径。
	 */
	public void setPrefix(String prefix) {
		this.prefix = StringHelper.validate(prefix);
	}

	/**
	 * 创建一个用于转向指定路径的临时ActionForward。
	 *
	 * @param path
	 *            相对于WEB应用的路径。
	 * @return ActionForward
	 */
	public ActionForward createTempForward(String path) {
		// The forward is bound to this unit so that getRealPath applies this unit's prefix.
		ActionForward forward = new ActionForward(TEMP_ACTION_NAME, path);
		forward.setUnit(this);
		return forward;
	}

	/**
	 * 返回指定名称的ActionForward，如果当前配置单元找不到该ActionForward，
	 * 则到全局配置单元中查找。
	 *
	 * @param name
	 *            ActionForward名称
	 * @return ActionForward
	 */
	public ActionForward findForward(String name) {
		ActionForward forward = getForward(name);
		if (forward == null) {
			// For the global unit this fallback searches its own forwards again. It needs
			// Mapping.getInstance() to have a global unit.
			forward = Mapping.getInstance().findForward(name);
		}
		return forward;
	}

	/**
	 * 添加一个ActionForward。
	 *
	 * @param forward
	 *            所要添加的ActionForward。
	 */
	public void addForward(ActionForward forward) {
		forward.setUnit(this);
		forwards.add(forward.getName(), forward);
	}

	/**
	 * 返回指定名称的ActionForward。
	 *
	 * @param name
	 *            ActionForward名称
	 * @return ActionForward
	 */
	public ActionForward getForward(String name) {
		return (ActionForward) forwards.get(name);
	}

	/**
	 * 返回指定索引的ActionForward。
	 *
	 * @param index
	 *            索引位置。
	 * @return ActionForward
	 */
	public ActionForward getForward(int index) {
		return (ActionForward) forwards.get(index);
	}

	/**
	 * 返回ActionForward总数。
	 * <p/>
	 *
	 * @return ActionForward总数。
	 */
	public int getForwardCount() {
		return forwards.size();
	}

	/**
	 * 添加一个ActionException。
	 *
	 * @param exception
	 *            所要添加的ActionException。
	 */
	public void addException(ActionException exception) {
		exception.setUnit(this);
		exceptions.add(exception.getType(), exception);
	}

	/**
	 * 返回用于处理指定Throwable的ActionException。
	 *
	 * @param t
	 *            Throwable。
	 * @return ActionException
	 */
	public ActionException getException(Throwable t) {
		// The first match in insertion order wins, after JspException and ServletException are
		// unwrapped to their root causes.
		return ActionExceptionUtil.getException(exceptions, t);
	}

	/**
	 * 返回指定索引的ActionException。
	 *
	 * @param index
	 *            索引位置。
	 * @return ActionException。
	 */
	public ActionException getException(int index) {
		return (ActionException) exceptions.get(index);
	}

	/**
	 * 返回ActionException总数。
	 * <p/>
	 *
	 * @return ActionException总数。
	 */
	public int getExceptionCount() {
		return exceptions.size();
	}

	/**
	 * 添加一个ControllerConfig。
	 *
	 * @param controller
	 *            所要添加的controller。
	 */
	void addController(ControllerConfig controller) {
		// Must be called before Mapping.addController, which reads the controller's unit to build
		// its key.
		controllers.add(controller.getName(), controller);
		controller.setUnit(this);
	}

	/**
	 * 返回指定名称的ControllerConfig。
	 *
	 * @param name
	 *            ControllerConfig名称
	 * @return ControllerConfig
	 */
	public ControllerConfig getController(String name) {
		return (ControllerConfig) controllers.get(name);
	}

	/**
	 * 返回配置单元的说明信息。
	 *
	 * @return 配置单元的说明信息。
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置配置单元的说明信息。
	 *
	 * @param description
	 *            配置单元的说明信息。
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
