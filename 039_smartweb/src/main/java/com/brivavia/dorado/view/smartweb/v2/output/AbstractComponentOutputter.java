/*
 * Base for component outputters. The public start, end and register entry points each delegate to
 * a doOutput hook; only the end hook must be implemented, and the other two write nothing by
 * default. Subclasses call outputCreateSection to emit the script that creates the client-side
 * component and leaves it reachable as __t for the statements generated after it.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.Component;
import com.brivavia.dorado.view.control.Visible;

import java.io.Writer;

import javax.servlet.ServletRequest;

import org.apache.commons.lang.ClassUtils;

public abstract class AbstractComponentOutputter extends
		AbstractEventSupportedOutputter {

	public void outputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		doOutputStartSection(writer, object, request);
	}

	public void outputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		doOutputEndSection(writer, object, request);
	}

	public void outputRegisterSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		doOutputRegisterSection(writer, object, request);
	}

	public void doOutputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

	}

	public abstract void doOutputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception;

	public void doOutputRegisterSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

	}

	protected void outputCreateSection(Writer writer, Component component,
			String type, String extParams) throws Exception {

		// With no type given, the component's class name without its package is used, so a class
		// named Tree gives "Tree".
		if (type == null) {
			type = ClassUtils.getShortClassName(component.getClass());
		}

		String namespace = component.getViewModel().getNamespace();
		String id = component.getId();
		String realId = JavaScriptHelper.getReadId(namespace, id);
		// Visible components pass "__t" straight to scriptCreateComponent. Other components are
		// created under realId and then aliased to __t by an explicit var statement, so the script
		// that follows can use __t in both cases.
		if (component instanceof Visible) {
			writer.write(JavaScriptHelper.scriptCreateComponent(type,
					namespace, id, "__t",
					extParams));
		} else {
			writer.write(JavaScriptHelper.scriptCreateComponent(type,
					namespace, id, realId, extParams));
			writer.write("var ");
			writer.write("__t");
			writer.write("=");
			writer.write(realId);
			writer.write(";");
		}

	}

	protected void outputCreateSection(Writer writer, Component component,
			String type) throws Exception {

		outputCreateSection(writer, component, type, null);
	}
}
