/*
 * Makes the outputter entry points final, so validator subclasses can customise output only
 * through the doOutput hooks. The start and register hooks write nothing unless overridden, while
 * the end hook must be implemented. Unlike the component outputters, no script wrapping or
 * placement tracking is added here.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import java.io.Writer;

import javax.servlet.ServletRequest;

public abstract class AbstractValidatorOutputter extends
		AbstractEventSupportedOutputter {

	protected static final String VAR_NAME = "__v";

	public final void outputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		doOutputStartSection(writer, object, request);
	}

	public final void outputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		doOutputEndSection(writer, object, request);
	}

	public final void outputRegisterSection(Writer writer, Object object,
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

}
