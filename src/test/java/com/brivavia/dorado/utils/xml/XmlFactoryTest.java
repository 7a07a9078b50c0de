package com.brivavia.dorado.utils.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

public class XmlFactoryTest {

	private static final String XML = "<config><properties>"
			+ "<property name=\"a\" value=\"1\"/><property name=\"b\" cachable=\"TRUE\" timeout=\"\"/>"
			+ "</properties><units><unit prefix=\"/x/\"><title>T</title></unit></units></config>";

	@Test
	public void parsesAndReadsNodes() throws Exception {
		assertEquals("JDOM 1.0", XmlFactory.getProcessorName());
		XmlDocument doc = XmlFactory.createXmlBuilder().buildDocument(XML);
		assertEquals("config", doc.getRootNode().getName());

		XmlNode[] props = doc.getNodesByXPath("//properties/property");
		assertEquals(2, props.length);
		assertArrayEquals(new String[] { "name", "value" }, props[0].getAttributeNames());
		assertEquals(1, props[0].getAttributeInt("value"));
		assertNull(props[1].getAttribute("value"));
		assertEquals("", props[1].getAttributeString("value"));
		assertTrue(props[1].getAttributeBoolean("cachable"));
		assertFalse(props[0].getAttributeBoolean("cachable"));
		assertEquals(120000L, props[1].getAttributeLong("timeout", 120000));
		assertEquals(0, props[1].getAttributeInt("value"));

		XmlNode units = doc.getRootNode().getNodeByXPath("//units");
		XmlNode unit = units.getChildren()[0];
		assertEquals("T", unit.getChildContent("title"));
		assertNull(unit.getChildContent("none"));
		assertEquals("", unit.getChildContentString("none"));
		assertEquals("", unit.getContent());
		assertEquals(0, doc.getNodesByXPath("//nothing").length);
	}

	@Test
	public void buildsAndWritesDocument() throws Exception {
		XmlDocument doc = XmlFactory.createXmlBuilder().newDocument();
		XmlNode root = doc.createRootNode("account");
		XmlNode user = root.addChild("user");
		user.setAttribute("id", "u1");
		user.setChildContent("name", "first");
		user.setChildContent("name", "second");
		user.setAttributeBoolean("admin", true);

		File file = File.createTempFile("xmlfactory", ".xml");
		try {
			XmlFactory.createXmlOutputter().output(doc, file.getPath());
			InputStream in = new FileInputStream(file);
			XmlDocument read;
			try {
				read = XmlFactory.createXmlBuilder().buildDocument(in);
			} finally {
				in.close();
			}
			XmlNode[] users = read.getNodesByXPath("//user");
			assertEquals(1, users.length);
			assertEquals("u1", users[0].getAttribute("id"));
			assertTrue(users[0].getAttributeBoolean("admin"));
			assertEquals(1, users[0].getChildren().length);
			assertEquals("second", users[0].getChildContent("name"));
		} finally {
			file.delete();
		}
	}

	@Test
	public void wrapsParseErrors() throws Exception {
		try {
			XmlFactory.createXmlBuilder().buildDocument("<a><b></a>");
			fail();
		} catch (XmlParseException e) {
			assertTrue(e.getCause() != null);
		}
	}
}
