/*
 * Resolves a key generator property from XML: non-empty text is looked up by name in the injected
 * IKeyGeneratorRepository, an IKeyGenerator instance is returned unchanged, and null or empty text
 * yields null.
 */
package com.brivavia.dorado.jdbc.internal.parser;

import com.brivavia.dorado.config.ParseContext;
import com.brivavia.dorado.config.xml.PropertyParser;
import com.brivavia.dorado.jdbc.exception.UnexceptedParseValueException;
import com.brivavia.dorado.jdbc.iapi.IKeyGenerator;
import com.brivavia.dorado.jdbc.iapi.IKeyGeneratorRepository;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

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
		// Any other result type from the base parser raises UnexceptedParseValueException instead
		// of being passed on.
		Object parseValue = super.doParse(node, context);
		if (parseValue == null) {
			return null;
		} else {
			if (parseValue instanceof String) {
				if (StringUtils.isNotEmpty((String) parseValue)) {
					String typeName = (String) parseValue;
					// This lookup depends on setRepository having been called, and the repository
					// decides what an unknown name returns.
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
}
