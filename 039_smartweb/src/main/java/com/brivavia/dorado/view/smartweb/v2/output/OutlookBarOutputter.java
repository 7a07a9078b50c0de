/*
 * Renders an outlook bar. The start and end sections write a div with the bar's id, CSS class and
 * optional placement style, holding a table with a hidden caption for group contents. The register
 * section writes script that creates the bar as __t, builds one client group per model group in
 * the reused variable __g, and adds each with __t.addGroup. A default group gets its label, icon,
 * state and padding, and its lazily loaded children go into a __g._initChildren function instead
 * of running directly.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.DefaultOutlookBarGroup;
import com.brivavia.dorado.view.control.OutlookBar;
import com.brivavia.dorado.view.control.OutlookBarGroup;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

public class OutlookBarOutputter extends AbstractPlaceableControlOutputter {

	/**
	 * Client type key handed to OutputHelper to find the outputter for each lazily loaded child.
	 */
	private static final String CLIENT_TYPE = "smartweb2";

	/**
	 * Script variable reused for every group: each group is declared, configured and added before
	 * the next declaration overwrites it.
	 */
	private static final String GROUP_VARNAME = "__g";

	@Override
	public void doOutputStartSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		OutlookBar outlookBar = (OutlookBar) obj;
		String namespace = outlookBar.getViewModel().getNamespace();

		writer.write("<div id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, outlookBar.getId()));
		writer.write("\" ");
		writer.write(HtmlHelper.cssClassName(outlookBar));
		String style = HtmlHelper.stylePlacement(outlookBar);
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}
		writer.write("><table><caption style=\"display: none\">\n");
	}

	@Override
	public void doOutputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		writer.write("\n</caption></table></div>");
	}

	@Override
	public void doOutputRegisterSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		OutlookBar outlookBar = (OutlookBar) obj;
		outputCreateSection(writer, outlookBar, null, "null");

		ViewModel viewModel = outlookBar.getViewModel();
		// animated is read from the view.smartweb2.defaultAnimated setting, with true passed as
		// the fallback.
		writer.write(JavaScriptHelper.scirptSetProperty(outlookBar, "animated",
				Boolean.valueOf(Setting.getBoolean("view.smartweb2.defaultAnimated", true))));
		writer.write(JavaScriptHelper.scirptSetControl(viewModel, outlookBar,
				"menu"));
		writer.write(JavaScriptHelper.scirptSetProperty(outlookBar, "tag"));

		ObjectCollection groups = outlookBar.getGroups();
		for (int i = 0, size = groups.size(); i < size; i++) {
			OutlookBarGroup group = (OutlookBarGroup) groups.get(i);
			String name = group.getName();
			// Any group that is not a DefaultOutlookBarGroup becomes a MenuOutlookBarGroup with
			// viewMode icon and gets no lazy children.
			if (group instanceof DefaultOutlookBarGroup) {
				writer.write("var ");
				writer.write(GROUP_VARNAME);
				writer.write("=new DefaultOutlookBarGroup(\"");
				writer.write(name);
				writer.write("\");");

				writer.write(JavaScriptHelper.scirptSetProperty(group, "label",
						null, GROUP_VARNAME));
				writer.write(JavaScriptHelper.scirptSetProperty(group, "icon",
						null, GROUP_VARNAME));
				writer.write(JavaScriptHelper.scirptSetProperty(group,
						"disabled", Boolean.FALSE, GROUP_VARNAME));
				writer.write(JavaScriptHelper.scirptSetProperty(group,
						"visible", Boolean.TRUE, GROUP_VARNAME));
				writer.write(JavaScriptHelper.scirptSetProperty(group,
						"padding", null, GROUP_VARNAME));

				outputLazyLoadChildren(writer, group, request);
			} else {
				writer.write("var ");
				writer.write(GROUP_VARNAME);
				writer.write("=new MenuOutlookBarGroup(\"");
				writer.write(name);
				writer.write("\");");
				writer.write(JavaScriptHelper.scirptSetProperty(group,
						"viewMode", "icon", GROUP_VARNAME));
			}

			writer.write("__t");
			writer.write(".addGroup(");
			writer.write(GROUP_VARNAME);
			writer.write(");");
		}

		// currentGroup is written after the loop, so in the script it runs only after every
		// addGroup call.
		writer.write(JavaScriptHelper.scirptSetProperty(outlookBar,
				"currentGroup"));
		outputEvent(writer, outlookBar, "__t");
	}

	private void outputLazyLoadChildren(Writer writer, OutlookBarGroup group,
			ServletRequest request) throws Exception {
		LazyLoadHelper helper = getLazyLoadHelper(request);
		List<Control> children = helper.getChildren(group);
		int childrenSize = children.size();

		// With no children, nothing is written and __g gets no _initChildren function. Otherwise
		// each child's register section goes into the function body, so that script runs only when
		// the client calls _initChildren. The body ends by assigning null to __t.
		if (childrenSize > 0) {
			writer.write("\n");
			writer.write(GROUP_VARNAME);
			writer.write("._initChildren=function(){");
			for (int i = 0; i < childrenSize; i++) {
				Control child = children.get(i);
				Outputter outputter = OutputHelper.getOutputter(child
						.getClass(), CLIENT_TYPE);
				outputter.outputRegisterSection(writer, child, request);
			}
			writer.write("__t");
			writer.write("=null;");
			writer.write("}\n");
		}
	}
}
