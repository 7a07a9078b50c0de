/*
 * Creates BaseCondition objects and adds one special case. When the definition's operator property
 * equals "isnull", the condition is created normally and its value is then replaced with a private
 * sentinel object. For any other operator, creation is left to the parent class unchanged.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.config.definition.CreationContext;
import com.brivavia.dorado.config.definition.ObjectDefinition;
import com.brivavia.dorado.core.bean.BeanWrapper;
import com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition;
import com.brivavia.dorado.jdbc.iapi.model.composite.BaseCondition;

import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;

public class BaseConditionDefinition extends NamedObjectDefinition {
	/**
	 * A unique instance whose identity can match no configured value; only this class can refer to
	 * it.
	 */
	private static final Object ISNULL_VALUE = new Object();

	@Override
	protected BeanWrapper createObject(ObjectDefinition.CreationInfo creationInfo,
			Object[] constuctorArgs, MethodInterceptor[] methodInterceptors,
			CreationContext context) throws Exception {
		
		Map<String, Object> properties = getProperties();
		
		// Comparing on the literal handles a missing or null operator without error. The match is
		// case-sensitive, so "ISNULL" takes the normal path.
		if("isnull".equals(properties.get("operator"))){
			BeanWrapper beanWrapper = super.createObject(creationInfo, constuctorArgs, methodInterceptors, context);
			
			BaseCondition condition = (BaseCondition)beanWrapper.getBean();
			condition.setValue(ISNULL_VALUE);
			
			return beanWrapper;
		}else{
			return super.createObject(creationInfo, constuctorArgs, methodInterceptors, context);
		}
	}
}
