/*
 * Adapts one JDOM Element to the XmlNode interface, and tree navigation, attributes, text and
 * XPath queries all delegate to that element. Each navigation call builds a fresh wrapper, so
 * equals and hashCode compare the wrapped element rather than the wrapper. Methods that take
 * another XmlNode unwrap it by cast, so only JDomNode instances can be mixed in.
 */
package com.brivavia.dorado.utils.xml.jdom10;

import com.brivavia.dorado.utils.xml.AbstractXmlNode;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Attribute;
import org.jdom.Element;

public class JDomNode extends AbstractXmlNode {

	private Element	element;

	public JDomNode(String name) {
		this.element = new Element(name);
	}

	public JDomNode(Element element) {
		this.element = element;
	}

	public String getName() {
		return element.getName();
	}

	public XmlNode addChild(String name) {
		// The new element is appended after the existing content, and the returned wrapper points
		// at it, so later calls on it edit this tree in place.
		Element el = new Element(name);
		this.element.addContent(el);

		return new JDomNode(el);
	}

	public void addChild(XmlNode node) {
		// JDOM refuses an element that still has a parent, so a node taken from another tree needs
		// removeFromParent first.
		Element el = ((JDomNode) node).getElement();
		this.element.addContent(el);
	}

	public void removeFromParent() {
		// The wrapper stays usable after detaching, and the element can then be added elsewhere.
		element.detach();
	}

	public boolean removeChild(String name) {
		// Removes only the first direct child with this name and reports whether one existed.
		return element.removeChild(name);
	}

	public void removeChildren() {
		// the children list is live, so walk it from the end while removing
		List ellist = element.getChildren();
		for (int i = ellist.size() - 1; i >= 0; i--) {
			Element child = (Element) ellist.get(i);
			element.removeChild(child.getName());
		}
	}

	public XmlNode getParent() {
		// getParentElement gives null both for a detached element and for the root, whose parent
		// is the document.
		Element el = element.getParentElement();
		if (el == null)
			return null;
		else
			return new JDomNode(el);
	}

	public XmlNode getChild(String name) {
		// Only the first direct child with that name is returned; deeper descendants are not
		// searched.
		Element el = element.getChild(name);
		if (el == null)
			return null;
		else
			return new JDomNode(el);
	}

	public XmlNode[] getChildren() {
		// getChildren lists element children only, so text and comments are skipped.
		List list = element.getChildren();
		int size = list.size();

		XmlNode[] nodes = new XmlNode[size];
		for (int i = 0; i < size; i++) {
			nodes[i] = new JDomNode((Element) list.get(i));
		}
		return nodes;
	}

	public XmlNode getNodeByXPath(String xpath) {
		try {
			XPath path = new JDOMXPath(xpath);
			// The expression is evaluated with this element as context, so "child" is relative to
			// it while "/x" starts at the document root.
			Element el = (Element) path.selectSingleNode(element);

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
			// Every match must be an element because of the cast below; no match gives an empty
			// array.
			List list = path.selectNodes(element);
			int size = list.size();

			XmlNode[] nodes = new XmlNode[size];
			for (int i = 0; i < size; i++) {
				nodes[i] = new JDomNode((Element) list.get(i));
			}
			return nodes;
		} catch (JaxenException e) {
			e.printStackTrace();
			return new XmlNode[0];
		}
	}

	public String getContent() {
		// getText returns only this element's direct text, not the text of nested elements, and an
		// element with no text gives an empty string.
		return element.getText();
	}

	public void setContent(String value) {
		// setText replaces all existing content, including child elements, with a single text
		// node.
		this.element.setText(value);
	}

	public void addAttribute(String name) {
		// The attribute gets an empty value, and JDOM's setAttribute replaces an existing
		// attribute of the same name.
		Attribute attr = new Attribute(name, "");
		this.element.setAttribute(attr);
	}

	public String getAttribute(String name) {
		Attribute attr = element.getAttribute(name);
		if (attr == null)
			return null;
		else
			return attr.getValue();
	}

	public void setAttribute(String name, String value) {
		// An existing attribute is updated in place, so it keeps its position in the attribute
		// list.
		Attribute attr = this.element.getAttribute(name);
		if (attr == null) {
			attr = new Attribute(name, value);
			this.element.setAttribute(attr);
		} else {
			attr.setValue(value);
		}
	}

	public String[] getAttributeNames() {
		// Names come back in the element's attribute order; attributes a and b set in that order
		// give {a, b}.
		List attrlist = element.getAttributes();
		int size = attrlist.size();
		String[] attrs = new String[size];
		for (int i = 0; i < size; i++) {
			attrs[i] = ((Attribute) attrlist.get(i)).getName();
		}
		return attrs;
	}

	public void removeAttribute(String name) {
		element.removeAttribute(name);
	}

	public Element getElement() {
		return element;
	}

	public XmlNode cloneNode() throws CloneNotSupportedException {
		// Goes through clone, so both methods return the same kind of detached deep copy.
		return (XmlNode) this.clone();
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof JDomNode) {
			Element el = ((JDomNode) obj).getElement();
			// Reference comparison: two wrappers are equal only when they wrap the very same
			// element, not elements that merely look alike.
			return element == el;
		}
		else
			return false;
	}
	
	public int hashCode() {
		// Two wrappers of the same element return that element's hash, which keeps hashCode
		// consistent with equals.
		return element.hashCode();
	}
	
	public Object clone() throws CloneNotSupportedException {
		// JDOM's clone copies the whole subtree and leaves the copy without a parent, so it can be
		// added to any tree and is not equal to this node.
		return new JDomNode((Element) element.clone());
	}
	
	public String toString() {
		// Gives JDOM's short element description, not serialised markup; the outputter produces
		// the XML.
		return element.toString();
	}
}
