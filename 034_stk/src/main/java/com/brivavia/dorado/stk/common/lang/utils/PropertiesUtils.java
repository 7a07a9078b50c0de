/*
 * Copies entries from one Properties object into another, optionally keeping values that are
 * already present.
 */
package com.brivavia.dorado.stk.common.lang.utils;

import java.util.Properties;
import java.util.Set;

public final class PropertiesUtils {
	/**
	 * 将rProperties合并进lProperties中。
	 * @param lProperties
	 * @param rProperties
	 * @param overide 如果存在相同key，是否需要覆盖
	 */
	public static final void merge(Properties lProperties, Properties rProperties, boolean overide) {
		Assert.notNull(lProperties);
		if(null==rProperties)return;
		
		Set<String> propertyNameSet = rProperties.stringPropertyNames();
		for (String propertyName : propertyNameSet) {
			String oldPropertyValue = lProperties.getProperty(propertyName);
			// An existing value is kept only when it is non-empty and overide is false. For
			// example, lProperties a="" merged with rProperties a="x" becomes a="x" even without
			// overide.
			if(StringUtils.isNotEmpty(oldPropertyValue)&&!overide)continue;
			
			String newPropertyValue = rProperties.getProperty(propertyName);
			lProperties.setProperty(propertyName, newPropertyValue);
		}
	}
}
