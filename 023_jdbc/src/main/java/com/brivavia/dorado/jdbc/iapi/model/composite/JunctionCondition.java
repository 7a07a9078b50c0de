/*
 * Condition that combines child conditions with and or or, defaulting to and. The children live in
 * a repository created with the instance. addCondition and setConditions both register into that
 * repository, and getConditions reads back its list.
 */
package com.brivavia.dorado.jdbc.iapi.model.composite;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.jdbc.iapi.IRepository;
import com.brivavia.dorado.jdbc.internal.ComponentRepository;

import java.util.Collection;

/**
 * 逻辑条件运算查询条件的模型实现类。将其它查询条件对象通过逻辑条件运算符组合在一起。
 */
@XmlNode(nodeName = "Junction", definitionType = "com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition")
public class JunctionCondition extends AbstractCondition {
	private String operator = Operator_Default;
	/**
	 * Each instance builds its own repository, and no setter replaces it, so two junctions never
	 * share one.
	 */
	private IRepository<AbstractCondition> conditionRepo = new ComponentRepository<AbstractCondition>();
	
	private static final String Operator_Enum="and,or";
	private static final String Operator_Default = "and";

	public JunctionCondition() {
	}

	public JunctionCondition(String name) {
		super(name);
	}

	/**
	 * 返回连接运算符。<br>
	 * 可以是And,Or
	 * @return 连接运算符
	 */
	@ClientProperty(escapeValue=Operator_Default)
	@IdeProperty(highlight = 1,enumValues = Operator_Enum)
	public String getOperator() {
		return operator;
	}

	public void setOperator(String o) {
		this.operator = o;
	}

	/**
	 * 返回参与逻辑运算的条件的集合。
	 * @return 条件集合
	 */
	@XmlSubNode
	public Collection<AbstractCondition> getConditions() {
		return conditionRepo.list();
	}

	/**
	 * Registers each element into the existing repository instead of replacing it, so earlier
	 * conditions stay. A null collection throws NullPointerException in the loop.
	 */
	public void setConditions(Collection<AbstractCondition> conditions) {
		for (AbstractCondition c : conditions)
			conditionRepo.register(c);
	}

	public void addCondition(AbstractCondition condition) {
		this.conditionRepo.register(condition);
	}
}
