/*
 * Runs the XML wrapper end to end. It parses text, runs XPath queries, and reads typed attributes
 * with defaults. It then builds a document, writes it to a file and parses it back. The second
 * test covers a parse error wrapped in XmlParseException, and an external entity whose file text
 * does not appear in the parsed content.
 */
package com.brivavia.dorado.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;

/** The XML API (JDOM 1.0 processor). */
public class XmlFactoryTest {

	// Parse, XPath, attributes and content, then build, write and read back a document
	@Test
	public void parsesBuildsAndWritesDocuments() throws Exception {
		XmlDocument doc = XmlFactory.createXmlBuilder().buildDocument("<config><properties>"
				+ "<property name=\"a\" value=\"1\"/><property name=\"b\" cachable=\"TRUE\" timeout=\"\"/>"
				+ "</properties><units><unit prefix=\"/x/\"><title>T</title></unit></units></config>");
		XmlNode[] props = doc.getNodesByXPath("//properties/property");
		assertEquals(2, props.length);
		// The value "1" is read as an int.
		assertEquals(1, props[0].getAttributeInt("value"));
		// A missing attribute gives null.
		assertNull(props[1].getAttribute("value"));
		// Upper-case "TRUE" parses as true.
		assertTrue(props[1].getAttributeBoolean("cachable"));
		// An empty attribute falls back to the given default of 120000.
		assertEquals(120000L, props[1].getAttributeLong("timeout", 120000));
		// The query "//units" is run from the root node, and the first child of units is the unit
		// element.
		XmlNode unit = doc.getRootNode().getNodeByXPath("//units").getChildren()[0];
		assertEquals("T", unit.getChildContent("title"));
		// For a missing child, getChildContentString gives "" instead of null.
		assertEquals("", unit.getChildContentString("none"));

		XmlDocument built = XmlFactory.createXmlBuilder().newDocument();
		XmlNode user = built.createRootNode("account").addChild("user");
		user.setAttribute("id", "u1");
		user.setChildContent("name", "first");
		// A second setChildContent with the same name replaces the first text; the read-back below
		// finds one child holding "second".
		user.setChildContent("name", "second");
		// The temporary file is deleted in finally even when an assertion fails.
		File file = File.createTempFile("xmlfactory", ".xml");
		try {
			XmlFactory.createXmlOutputter().output(built, file.getPath());
			InputStream in = new FileInputStream(file);
			XmlDocument read;
			try {
				read = XmlFactory.createXmlBuilder().buildDocument(in);
			} finally {
				in.close();
			}
			XmlNode[] users = read.getNodesByXPath("//user");
			assertEquals("u1", users[0].getAttribute("id"));
			assertEquals(1, users[0].getChildren().length);
			assertEquals("second", users[0].getChildContent("name"));
		} finally {
			file.delete();
		}
	}

	// parse errors are wrapped; an external entity is not read
	@Test
	public void parseErrorsAndExternalEntities() throws Exception {
		try {
			XmlFactory.createXmlBuilder().buildDocument("<a><b></a>");
			fail();
		} catch (XmlParseException e) {
			// The underlying parser exception is kept as the cause.
			assertTrue(e.getCause() != null);
		}
		File file = File.createTempFile("entity", ".txt");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write("secret".getBytes("UTF-8"));
			out.close();
			XmlDocument doc = XmlFactory.createXmlBuilder().buildDocument("<!DOCTYPE r [<!ENTITY e SYSTEM \""
					+ file.toURI() + "\">]><r>a&e;</r>");
			// The entity e names the temporary file, yet the root holds only "a", so the file's
			// text is not read into the document.
			assertEquals("a", doc.getRootNode().getContent());
		} finally {
			file.delete();
		}
	}
}
