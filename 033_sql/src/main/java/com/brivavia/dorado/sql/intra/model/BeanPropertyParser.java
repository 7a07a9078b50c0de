/*
 * Resolves a parsed property value to a bean. A non-empty string is treated as a bean name and
 * fetched through BeanFactoryUtils, null or an empty string gives null, and any other value passes
 * through unchanged.
 */
package com.brivavia.dorado.sql.intra.model;

import com.brivavia.dorado.config.ParseContext;
import com.brivavia.dorado.config.xml.PropertyParser;
import com.brivavia.dorado.core.bean.BeanFactoryUtils;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

public class BeanPropertyParser extends PropertyParser {

	@Override
	protected Object doParse(Node node, ParseContext context) throws Exception {
		Object parseValue = super.doParse(node, context);
		if (parseValue == null) {
			return null;
		}
		
		if (parseValue instanceof String) {
			if (StringUtils.isNotEmpty((String) parseValue)) {
				String beanName = (String) parseValue;
				return BeanFactoryUtils.getBean(beanName);
			} else {
				return null;
			}
		} else {
			return parseValue;
		}
	}
}
