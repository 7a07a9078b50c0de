package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.InvalidPropertyValueException;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;

import java.io.Serializable;

/**
 * Controller配置类，配置一个Controller。
 * <p/>
 *
 */

public class ControllerConfig implements Serializable {
    private String name;
    private String clazz;
    private Unit unit;
    private boolean safe;
    private String tag;

    private ObjectCollection actions;
    /**
     * Defaults to "request" until setScope is called.
     */
    private String scope = "request";
    private String description;

    private static final String INVALID_CHAR = ".?\\&=#@%$";

    /**
     * 构造函数。
     * <ul>
     * <li>如果ControllerConfig名称非法，则产生异常。</li>
     * </ul>
     *
     * @param name ControllerConfig名称
     * @throws InvalidPropertyValueException 如果ControllerConfig名称不合法，将引发此错误。
     */
    public ControllerConfig(String name) {
        // set controller name
        this.name = StringHelper.validate(name);
        // Names follow the same character rule as action names. Unlike ActionConfig, this
        // constructor accepts the name "action".
        if (!StringHelper.isValueLegal(this.name, INVALID_CHAR)) {
            throw new InvalidPropertyValueException("Action.name",
                    this.name);
        }

        this.actions = new ObjectList();
    }

    /**
     * 返回ControllerConfig名称。
     *
     * @return ControllerConfig名称
     */
    public String getName() {
        return name;
    }

    /**
     * 返回Controller类名称。
     *
     * @return Controller类名称
     */
    public String getClazz() {
        return clazz;
    }

    /**
     * 设置Controller类名称。
     *
     * @param type ControllerConfig的类名称
     */
    public void setClazz(String type) {
        this.clazz = type;
    }

    /**
     * 返回所属的配置单元。
     *
     * @return 配置单元。
     */
    public Unit getUnit() {
        return unit;
    }

    /**
     * 设置所属的配置单元。
     * <p/>
     * 此方法只能由addController()方法内部调用。
     *
     * @param unit 配置单元。
     */
    void setUnit(Unit unit) {
        // Must be set before actions with forwards or exceptions are added, because those read the
        // unit at add time. Mapping.addController also reads getUnit().getPrefix().
        this.unit = unit;
    }

    /**
     * 返回是否是安全的。
     * <p/>
     *
     * @return 是否是安全的。
     */
    public boolean isSafe() {
        return safe;
    }

    /**
     * 设置是否是安全的。
     *
     * @param safe 是否是安全的。
     */
    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    /**
     * 添加一个ActionConfig。
     *
     * @param action ActionConfig
     */
    public void addAction(ActionConfig action) {
        // The back-reference is set so that forwards and exceptions added to the action later can
        // reach this controller's unit.
        action.setController(this);
        actions.add(action.getName(), action);
    }

    /**
     * 返回指定的ActionConfig。
     *
     * @param index 索引。
     * @return ActionConfig
     */
    public ActionConfig getAction(int index) {
        return (ActionConfig) actions.get(index);
    }

    /**
     * 返回指定名称的ActionConfig。
     *
     * @param name 名称。
     * @return ActionConfig
     */
    public ActionConfig getAction(String name) {
        return (ActionConfig) actions.get(name);
    }

    /**
     * 返回ActionConfig总数。
     *
     * @return ActionConfig总数。
     */
    public int getActionCount() {
        return actions.size();
    }

    /**
     * 返回作用域的名称，默认为"request"。
     *
     * @return 作用域的名称。
     */
    public String getScope() {
        return scope;
    }

    /**
     * 设置作用域的名称。
     *
     * @param scope 作用域的名称。
     */
    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * 返回Controller说明信息。
     *
     * @return Controller说明信息。
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置Controller说明信息。
     *
     * @param description Controller说明信息。
     */
    public void setDescription(String description) {
        this.description = description;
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
