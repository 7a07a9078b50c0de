/*
 * Holds one action's forwards and exception handlers and resolves lookups with fallbacks, first in
 * the action, then in its controller's unit, then in the global unit of the Mapping. The
 * controller must be set first, through ControllerConfig.addAction, because addForward,
 * addException, findForward and findException all read controller.getUnit(). Forwards are stored
 * under their names and exception handlers under their type strings. Lookups by index follow
 * insertion order, which decides both the default forward and which handler wins when several
 * types match.
 */
package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.InvalidPropertyValueException;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;

import java.io.Serializable;

/**
 * Action配置类，配置一个Action。
 * <p/>
 *
 */

public class ActionConfig implements ActionTargetCollection, Serializable {
    private String name;
    private String description;
    /**
     * Owning controller; it stays null until ControllerConfig.addAction calls setController.
     */
    private ControllerConfig controller;
    private String tag;

    /**
     * A name equal to this ignoring case, such as "Action" or "ACTION", is rejected by the
     * constructor.
     */
    private static final String DEFAULT_ACTION = "action";
    /**
     * Character set passed to StringHelper.isValueLegal when the name is checked; ControllerConfig
     * checks its names against the identical set.
     */
    private static final String INVALID_CHAR = ".?\\&=#@%$";

    /**
     * Forwards keyed by forward name; exceptions keyed by ActionException.getType(), which is null
     * for a catch-all handler built from an empty class name.
     */
    private ObjectCollection forwards;
    private ObjectCollection exceptions;

    /**
     * 构造函数。
     *
     * @param name ActionConfig名称
     * @throws RuntimeException 如果ActionConfig名称不合法，将引发此错误。
     */
    public ActionConfig(String name) {
        // Both checks below run on the value returned by StringHelper.validate, not on the raw
        // argument.
        this.name = StringHelper.validate(name);
        if (!StringHelper.isValueLegal(this.name, INVALID_CHAR)) {
            throw new InvalidPropertyValueException("Action.name",
                    this.name);
        }
        if (this.name.equalsIgnoreCase(DEFAULT_ACTION)) {
            throw new InvalidPropertyValueException("Action.name",
                    DEFAULT_ACTION);
        }

        // The collections are created only after both name checks have passed.
        this.forwards = new ObjectList();
        this.exceptions = new ObjectList();
    }

    /**
     * 返回ActionConfig名称。
     *
     * @return ActionConfig名称
     */
    public String getName() {
        return name;
    }

    /**
     * 返回ActionConfig说明信息。
     *
     * @return ActionConfig说明信息。
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置ActionConfig说明信息。
     *
     * @param description ActionConfig说明信息。
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 返回特定名称的ActionForward。
     * <p/>
     * 此方法将返回在当前ActionConfig中定义的，或者在所属
     * Unit和Mapping中定义的ActionForward。
     *
     * @param name ActionForwardt名称
     * @return 返回值可能为null。
     */
    public ActionForward findForward(String name) {
        // Local forwards win; on a miss Unit.findForward checks the unit's own forwards and then
        // Mapping's global unit, so null means no level defines the name.
        ActionForward forward = this.getForward(name);
        if (forward == null) {
            Unit unit = controller.getUnit();
            forward = unit.findForward(name);
        }
        return forward;
    }

    /**
     * 返回默认的ActionForward。
     *
     * @return ActionForward。
     */
    public ActionForward findDefaultForward() {
        ActionForward forward = null;
        // "success" is preferred; otherwise the first forward added is used. For example, forwards
        // "fail" then "ok" with no "success" gives "fail", and an empty list gives null.
        forward = getForward("success");
        if (forward == null && forwards.size() > 0) {
            forward = (ActionForward) forwards.get(0);
        }
        return forward;
    }

    /**
     * 返回用于处理指定Throwable的ActionException。
     * <p/>
     * 此方法将返回在当前ActionConfig中定义的，或者在所属
     * Unit和Mapping中定义的ActionException。
     *
     * @param t Throwable
     * @return 返回值可能为null。
     */
    public ActionException findException(Throwable t) {
        // Three levels are searched in order: this action, the controller's unit, then the global
        // unit through Mapping.getInstance(). Each level returns its first handler whose class
        // matches.
        ActionException exception = getException(t);
        if (exception == null) {
            Unit unit = controller.getUnit();
            exception = unit.getException(t);
            if (exception == null) {
                exception = Mapping.getInstance().findException(t);
            }
        }
        return exception;
    }

    /**
     * 返回所属的ControllerConfig。
     *
     * @return ControllerConfig
     */
    public ControllerConfig getController() {
        return controller;
    }

    /**
     * 设置所属的ControllerConfig。
     * <p/>
     * 此方法只能由addAction()方法内部调用。
     *
     * @param controller ControllerConfig
     */
    void setController(ControllerConfig controller) {
        // Package-private so that only ControllerConfig.addAction links an action to its
        // controller, and it does so before ActionConfigParser adds any targets.
        this.controller = controller;
    }

    /**
     * 添加一个ActionForward。
     *
     * @param forward 所要添加的ActionForward。
     */
    public void addForward(ActionForward forward) {
        // The forward takes the controller's unit, so its getRealPath later prepends that unit's
        // prefix.
        forward.setUnit(controller.getUnit());
        forwards.forceAdd(forward.getName(), forward);
    }

    /**
     * 返回指定名称的ActionForward。
     *
     * @param name ActionForward名称
     * @return ActionForward
     */
    public ActionForward getForward(String name) {
        return (ActionForward) forwards.get(name);
    }

    /**
     * 返回指定索引的ActionForward。
     *
     * @param index 索引位置。
     * @return ActionForward
     */
    public ActionForward getForward(int index) {
        // Index order is insertion order, from 0 up to getForwardCount() - 1.
        return (ActionForward) forwards.get(index);

    }

    /**
     * 返回ActionForward总数。
     *
     * @return ActionForward总数。
     */
    public int getForwardCount() {
        return forwards.size();
    }

    /**
     * 添加一个ActionException。
     *
     * @param exception 所要添加的ActionException。
     */
    public void addException(ActionException exception) {
        // The handler is bound to the controller's unit, the same as forwards.
        exception.setUnit(controller.getUnit());
        exceptions.forceAdd(exception.getType(), exception);
    }

    /**
     * 返回用于处理指定Throwable的ActionException。
     * <p/>
     * 此方法将返回在当前ActionConfig中定义的ActionException。
     *
     * @param t Throwable
     * @return 返回值可能为null。
     */
    public ActionException getException(Throwable t) {
        // ActionExceptionUtil first unwraps one JspException and one ServletException root cause,
        // then returns the first handler in insertion order whose class accepts t. If Exception is
        // added before IOException, an IOException is therefore handled by the Exception entry.
        return ActionExceptionUtil.getException(exceptions, t);
    }

    /**
     * 返回指定索引的ActionException。
     *
     * @param index 索引位置。
     * @return ActionException
     */
    public ActionException getException(int index) {
        return (ActionException) exceptions.get(index);
    }

    /**
     * 返回ActionException总数。
     *
     * @return ActionException总数。
     */
    public int getExceptionCount() {
        return exceptions.size();
    }

    /**
     * 返回Web端上下文信息。
     *
     * @return Web端上下文信息。
     */
    public String getTag() {
        return tag;
    }

    /**
     * 设置Web端上下文信息。
     *
     * @param tag Web端上下文信息。
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
