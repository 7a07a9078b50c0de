/*
 * Renders a list drop-down as a hidden XML data island holding its items, followed by a script
 * block that creates the drop-down component and sets its properties and events. The island's id
 * is the namespaced id prefixed with two underscores, e.g. "__main$dd1".
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.codec.EscapeUtils;
import com.brivavia.dorado.view.control.dropdown.DropDownItem;
import com.brivavia.dorado.view.control.dropdown.ListDropDown;
import com.brivavia.dorado.view.smartweb.XmlHelper;

import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

public class ListDropDownOutputter extends AbstractComponentOutputter {

	/**
	 * Nothing is written before the end section; all output happens there.
	 */
	public void doOutputStartSection(Writer writer, Object object, ServletRequest request) {
	}

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		ListDropDown dropDown = (ListDropDown) object;
		String namespace = dropDown.getViewModel().getNamespace();
		String id = dropDown.getId();

		String realId = JavaScriptHelper.getReadId(namespace, id);
		writer.write("<div style=\"display: none\">");
		writer.write("<xml");
		writer.write(XmlHelper.tagProperty("id", "__" + realId));
		writer.write(">\n");
		writer.write("<rs\n>");

		List items = dropDown.items();
		for(int i=0, isize=items.size();i<isize;i++) {
			DropDownItem item = (DropDownItem) items.get(i);
			writer.write("<r>");
			writer.write("<new>");
			// Each item becomes one r/new record whose text is the escaped value and the escaped
			// label joined by a comma.
			writer.write(EscapeUtils.escape(item.getValue()) + "," + EscapeUtils.escape(item.getLabel()));
			writer.write("</new>");
			writer.write("</r\n>");
		}
		writer.write("</rs>");

		writer.write("</xml>");
		writer.write("</div>\n");

		writer.write(JavaScriptHelper.JAVASCRIPT_HEADER);

		// Runs before the property statements, which all target __t.
		outputCreateSection(writer, dropDown, null);
		// With Boolean.TRUE as escape value, fixed is written only when false, while the other
		// properties use the default skip rules.
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "fixed", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "autoDropDown"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "width"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "mapValue"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "icon"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "tag"));
		outputEvent(writer, dropDown, JavaScriptHelper.DEFAULT_VARNAME);
		writer.write(JavaScriptHelper.JAVASCRIPT_FOOTER);
	}

	public void doOutputRegisterSection(Writer writer, Object object, ServletRequest request) {
	}
}
