/*
 * Produces the page wrapper for an RPC result. The start section merges the
 * smartweb/v2/rpc-result.html Velocity template, with an empty context, straight into the writer.
 * The end section closes xml, body and html, so the template output must leave those three
 * elements open.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.VelocityHelper;
import com.brivavia.dorado.view.smartweb.AbstractOutputter;

import java.io.Writer;

import javax.servlet.ServletRequest;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class RPCAgentOutputter extends AbstractOutputter {

	@Override
	public void outputStartSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		Template t = VelocityHelper.getTemplate("smartweb/v2/rpc-result.html");
		VelocityContext context = new VelocityContext();
		t.merge(context, writer);
	}

	@Override
	public void outputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		writer.write("</xml></body></html>");
	}

	@Override
	public void outputRegisterSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
	}

}
