/*
 * Turns a parsed property value into a key generator. A non-empty string is looked up by name in
 * the injected repository, and an IKeyGenerator passes through unchanged. Null or an empty string
 * gives null, and any other type raises UnexceptedParseValueException.
 */
package com.brivavia.dorado.sql.intra.keygen;

import com.brivavia.dorado.config.ParseContext;
import com.brivavia.dorado.config.xml.PropertyParser;
import com.brivavia.dorado.sql.exception.UnexceptedParseValueException;
import com.brivavia.dorado.sql.iapi.IKeyGeneratorRepository;
import com.brivavia.dorado.sql.iapi.model.IKeyGenerator;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

/**
 * a property parser for iapi.model.KeyGenerators
 * 
 */
public class KeyGeneratorParser extends PropertyParser {

	private IKeyGeneratorRepository repository;

	public IKeyGeneratorRepository getRepository() {
		return repository;
	}

	public void setRepository(IKeyGeneratorRepository repository) {
		this.repository = repository;
	}

	@Override
	protected Object doParse(Node node, ParseContext context) throws Exception {
		Object parseValue = super.doParse(node, context);
		if (parseValue == null) {
			return null;
		}

		if (parseValue instanceof String) {
			if (StringUtils.isNotEmpty((String) parseValue)) {
				String typeName = (String) parseValue;
				// The repository must be injected before parsing; what it returns for an unknown
				// name becomes the parsed result.
				return this.repository.get(typeName);
			} else {
				return null;
			}
		} else if (parseValue instanceof IKeyGenerator) {
			return (IKeyGenerator) parseValue;
		} else {
			throw new UnexceptedParseValueException(parseValue);
		}
	}
}
