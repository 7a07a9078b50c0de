/*
 * Tracks the placement of controls during rendering through request attributes. Before the start
 * section, the control is linked to the helper's current container. After the end section, it is
 * appended to a request-scoped list of output controls.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.Element;
import com.brivavia.dorado.view.control.Control;

import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

public abstract class AbstractPlaceableControlOutputter extends
		AbstractComponentOutputter {

	private static final String OUTPUTTED_CONTROLS = "com.brivavia.dorado.view.smartweb2.output.outputtedControls";

	public void outputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		// A LazyLoadHelper must already be stored in the request under the attribute key that
		// getLazyLoadHelper reads.
		LazyLoadHelper helper = getLazyLoadHelper(request);
		Element parent = helper.getCurrentContainer();
		if (parent != null) {
			helper.setParent((Element) object, parent);
		}

		super.outputStartSection(writer, object, request);
	}

	public void outputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		super.outputEndSection(writer, object, request);
		registerOutputtedControl(request, (Control) object);
	}

	private void registerOutputtedControl(ServletRequest request,
			Control control) {

		List controls = (List) request.getAttribute(OUTPUTTED_CONTROLS);
		// Tracking is optional: if no list was placed in the request, the control is simply not
		// recorded.
		if (controls != null) {
			controls.add(control);
		}
	}

	protected LazyLoadHelper getLazyLoadHelper(ServletRequest request) {
		return (LazyLoadHelper) request
				.getAttribute("com.brivavia.dorado.view.smartweb2.output.LazyLoadHelper");
	}

}
