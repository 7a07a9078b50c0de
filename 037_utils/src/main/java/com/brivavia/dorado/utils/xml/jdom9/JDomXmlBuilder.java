/*
 * Parses XML strings or streams into JDomDocument wrappers, and creates empty documents and
 * detached nodes. One SAXBuilder is set up once in the constructor and reused by every build call,
 * with validation off. JDOM parse failures surface as XmlParseException, while I/O failures pass
 * through as IOException.
 */
package com.brivavia.dorado.utils.xml.jdom9;

import com.brivavia.dorado.utils.xml.AbstractXmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class JDomXmlBuilder extends AbstractXmlBuilder {

	private SAXBuilder builder;

	public JDomXmlBuilder() {
		builder = new SAXBuilder();
		// DTDs are not validated, so a document that declares a DTD still parses even when it
		// breaks that DTD.
		builder.setValidation(false);
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Any entity or DTD the parser still asks for is read as empty text instead of being
		// loaded from a file or the network.
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
	}

	public XmlDocument newDocument() {
		return new JDomDocument();
	}

	public XmlNode newNode(String name) {
		return new JDomNode(name);
	}

	public XmlDocument buildDocument(String s) throws IOException,
			XmlParseException {
		try {
			// A Reader is used, so the string is read as characters and the encoding in any XML
			// declaration plays no part in decoding.
			return new JDomDocument(builder.build(new StringReader(s)));
		} catch (JDOMException e) {
			throw new XmlParseException(e);
		}
	}

	public XmlDocument buildDocument(InputStream in) throws IOException,
			XmlParseException {
		try {
			// From a byte stream, the parser works out the character encoding itself.
			return new JDomDocument(builder.build(in));
		} catch (JDOMException e) {
			throw new XmlParseException(e);
		}
	}

}
