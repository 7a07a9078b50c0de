/*
 * Wraps a JDOM Document behind the XmlDocument interface and hands out JDomNode wrappers around
 * its elements. Lookups by id or XPath run Jaxen expressions with the root element as context.
 * Jaxen errors are printed and turned into null or an empty array, so callers never see a
 * JaxenException. setRootNode and createRootNode unwrap the node by cast, so only JDomNode
 * instances from this package can be used.
 */
package com.brivavia.dorado.utils.xml.jdom10;

import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.SimpleVariableContext;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Document;
import org.jdom.Element;

public class JDomDocument implements XmlDocument {

	private Document document;

	public JDomDocument() {
		document = new Document();
	}

	public JDomDocument(Document document) {
		this.document = document;
	}

	public XmlNode getRootNode() {
		// Checking hasRootElement first lets a document made by the no-arg constructor report its
		// missing root as null.
		Element root = document.hasRootElement() ? document.getRootElement() : null;
		if (root != null) {
			return new JDomNode(root);
		}
		return null;
	}

	public void setRootNode(XmlNode rootNode) {
		// Any XmlNode that is not this package's JDomNode fails here with ClassCastException.
		document.setRootElement(((JDomNode) rootNode).getElement());
	}

	public XmlNode createRootNode(String name) {
		// The new detached element replaces any existing root, and the returned wrapper stays
		// live, so children added to it later appear in the document.
		XmlNode rootNode = new JDomNode(name);
		setRootNode(rootNode);
		return rootNode;
	}

	public XmlNode getNodeById(String id) {
		try {
			// the id is bound as an XPath variable so it cannot alter the expression
			XPath path = new JDOMXPath("//*[@id=$id]");
			SimpleVariableContext variables = new SimpleVariableContext();
			variables.setVariableValue("id", String.valueOf(id));
			path.setVariableContext(variables);
			// selectSingleNode yields the first match in document order; with two elements
			// carrying id="a", the earlier one is returned.
			Element el = (Element) path.selectSingleNode(document
					.getRootElement());
			if (el == null)
				return null;
			else
				return new JDomNode(el);
		} catch (JaxenException e) {
			e.printStackTrace();
			return null;
		}
	}

	public XmlNode getNodeByXPath(String xpath) {
		try {
			XPath path = new JDOMXPath(xpath);
			// The result is cast to Element, so an expression that selects text or an attribute
			// throws ClassCastException, which this catch does not handle.
			Element el = (Element) path.selectSingleNode(document
					.getRootElement());
			if (el == null)
				return null;
			else
				return new JDomNode(el);
		} catch (JaxenException e) {
			e.printStackTrace();
			return null;
		}
	}

	public XmlNode[] getNodesByXPath(String xpath) {
		try {
			XPath path = new JDOMXPath(xpath);
			List list = path.selectNodes(document.getRootElement());
			// Each match gets a new wrapper, and an expression with no match gives a zero-length
			// array.
			int size = list.size();

			XmlNode[] nodes = new XmlNode[size];
			for (int i = 0; i < size; i++) {
				nodes[i] = new JDomNode((Element) list.get(i));
			}
			return nodes;
		} catch (JaxenException e) {
			e.printStackTrace();
			// A bad expression also gives an empty array, so it looks the same to the caller as no
			// match.
			return new XmlNode[0];
		}
	}

	/**
	 * Exposes the wrapped JDOM document so the outputter can serialise it directly.
	 */
	public Document getDocument() {
		return document;
	}

}
