/*
 * Builds CompareCondition objects from configured properties through the normal object creation.
 * When the operator property is "isnull", it then sets a shared marker object as the condition's
 * value.
 */
package com.brivavia.dorado.sql.intra.definition;

import com.brivavia.dorado.config.definition.CreationContext;
import com.brivavia.dorado.config.definition.ObjectDefinition;
import com.brivavia.dorado.core.bean.BeanWrapper;
import com.brivavia.dorado.sql.iapi.model.auto.CompareCondition;

import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * @see CompareCondition
 */
public class CompareConditionDefinition extends ObjectDefinition {

	/**
	 * One marker instance shared by every condition created with the isnull operator, so all of
	 * them carry the same value object.
	 */
	private static final Object ISNULL_VALUE = new Object();

	@Override
	protected BeanWrapper createObject(CreationInfo creationInfo,
			Object[] constuctorArgs, MethodInterceptor[] methodInterceptors,
			CreationContext context) throws Exception {
		Map<String, Object> properties = getProperties();
		// Reads the operator from this definition's own properties, not from the created bean; any
		// other operator, including a missing one, falls through to plain creation.
		if ("isnull".equals(properties.get("operator"))) {
			BeanWrapper beanWrapper = super.createObject(creationInfo,
					constuctorArgs, methodInterceptors, context);
			CompareCondition condition = (CompareCondition) beanWrapper
					.getBean();
			condition.setValue(ISNULL_VALUE);
			return beanWrapper;
		} else {
			return super.createObject(creationInfo, constuctorArgs,
					methodInterceptors, context);
		}
	}

}
