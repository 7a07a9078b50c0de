/*
 * Turns a parsed XML property value into an IJdbcType: a name is resolved through the injected
 * repository, a ready-made type object passes through, and an absent or blank value becomes null.
 */
package com.brivavia.dorado.jdbc.internal.parser;

import com.brivavia.dorado.config.ParseContext;
import com.brivavia.dorado.config.xml.PropertyParser;
import com.brivavia.dorado.jdbc.exception.UnexceptedParseValueException;
import com.brivavia.dorado.jdbc.iapi.IJdbcType;
import com.brivavia.dorado.jdbc.iapi.IJdbcTypeRepository;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

public class JdbcTypeParser extends PropertyParser {
	private IJdbcTypeRepository repository;

	public IJdbcTypeRepository getRepository() {
		return repository;
	}

	public void setRepository(IJdbcTypeRepository repository) {
		this.repository = repository;
	}

	@Override
	protected Object doParse(Node node, ParseContext context) throws Exception {
		// If the base parser returns anything other than null, a String or an IJdbcType, the
		// result is UnexceptedParseValueException.
		Object parseValue = super.doParse(node, context);

		if (parseValue == null) {
			return null;
		}

		if (parseValue instanceof String) {
			if (StringUtils.isNotEmpty((String) parseValue)) {
				String typeName = (String) parseValue;
				// setRepository must have been called before any non-empty name is parsed.
				return this.repository.get(typeName);
			} else {
				return null;
			}
		} else if (parseValue instanceof IJdbcType) {
			return (IJdbcType) parseValue;
		} else {
			throw new UnexceptedParseValueException(parseValue);
		}
	}
}
