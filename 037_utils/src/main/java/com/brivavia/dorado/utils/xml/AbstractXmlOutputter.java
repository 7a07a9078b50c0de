package com.brivavia.dorado.utils.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class of the XmlOutputter implementations.
 */
public abstract class AbstractXmlOutputter implements XmlOutputter {

	/**
	 * Writes the document to the file, replacing its content.
	 */
	public void output(XmlDocument xmlDocument, String fileName)
			throws IOException {
		OutputStream out = new FileOutputStream(fileName);
		try {
			output(xmlDocument, out);
			out.flush();
		} finally {
			out.close();
		}
	}

}
