/*
 * Condition that owns a named set of child conditions held in a Repository; children are added one
 * at a time or in bulk and looked up by name.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.sql.intra.Repository;

import java.util.Collection;

public abstract class AbstractCollectionCondition extends Condition {
	private Repository<Condition> conditionRepo = new Repository<Condition>();

	@XmlSubNode
	public Collection<Condition> getConditions() {
		return conditionRepo.list();
	}

	/**
	 * Registers each element in turn without clearing earlier entries; a null collection throws
	 * NullPointerException from the loop.
	 */
	public void setConditions(Collection<Condition> conditions) {
		for (Condition condition : conditions) {
			conditionRepo.register(condition);
		}
	}

	public void addCondition(Condition condition) {
		conditionRepo.register(condition);
	}

	public Condition getCondition(String name) {
		return (Condition) conditionRepo.get(name);
	}
}
