/*
 * Wraps the end section in a script element, so whatever doOutputEndSection writes is emitted as
 * JavaScript.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import java.io.Writer;

import javax.servlet.ServletRequest;

public abstract class AbstractControlOutputter extends
		AbstractComponentOutputter {

	public void outputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		writer.write("<script language=\"javascript\">\n");

		super.outputEndSection(writer, object, request);

		writer.write("</script>\n");
	}

}
