/*
 * Writes a menu's client form entirely in the end section; the start and register sections write
 * nothing. It first writes the item tree as an XML block inside a hidden div, then a script block
 * that creates the client menu, sets popupContainer, target and tag, and attaches events to __t.
 * outputMenuItems walks the tree depth first, so nesting in the XML follows nesting in the model.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Menu;
import com.brivavia.dorado.view.control.MenuItem;
import com.brivavia.dorado.view.control.MenuItemContainer;
import com.brivavia.dorado.view.smartweb.XmlHelper;

import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

public class MenuOutputter extends AbstractComponentOutputter {

	@Override
	public void doOutputStartSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
	}

	@Override
	public void doOutputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		Menu menu = (Menu) obj;
		ViewModel viewModel = menu.getViewModel();
		String namespace = viewModel.getNamespace();
		String objRefName = menu.getId();
		// The XML block's id is this read id, built from the namespace and menu id, with "__" in
		// front.
		String readId = JavaScriptHelper.getReadId(namespace, objRefName);
		writer.write("<div style=\"display: none\">");
			writer.write("<xml" + XmlHelper.tagProperty("id", "__" + readId) + ">\n");
				writer.write("<items>\n");
					outputMenuItems(writer, menu);
				writer.write("</items>\n");
		writer.write("</xml></div>\n");
		writer.write("<script language=\"javascript\">\n");

		outputCreateSection(writer, menu, null);

		writer.write(JavaScriptHelper.scirptSetProperty(menu,
				"popupContainer"));
		writer.write(JavaScriptHelper.scirptSetProperty(menu,
				"target"));
		writer.write(JavaScriptHelper.scirptSetProperty(menu, "tag"));

		outputEvent(writer, menu, "__t");

		writer.write("</script>\n");
	}

	@Override
	public void doOutputRegisterSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
	}

	protected void outputMenuItems(Writer writer, MenuItemContainer parent)
			throws Exception {
		// Recursive: each MenuItem is passed back in as the container, so its children are written
		// inside its own <item> element. An item labelled exactly "-" becomes an empty <seperator>
		// element, and any children it has are skipped. For example, File holding Open and "-"
		// yields an <item> for File enclosing an <item> for Open, then <seperator></seperator>.
		List<MenuItem> items = parent.getItems();
		for (int i = 0, lsize = items.size(); i < lsize; i++) {
			MenuItem item = items.get(i);
			if ("-".equals(item.getLabel())) {
				writer.write("<seperator></seperator>");
			} else {
				// name and label are always written; the others only when set. Text attributes are
				// written when non-null, disabled only when true and visible only when false.
				writer.write("<item ");
				writer.write(XmlHelper.tagProperty(item, "name"));
				writer.write(XmlHelper.tagProperty(item, "label"));
				if (item.getPath() != null)
					writer.write(XmlHelper.tagProperty(item, "path"));
				if (item.getIcon() != null)
					writer.write(XmlHelper.tagProperty(item, "icon"));
				if (item.getDisableIcon() != null)
					writer.write(XmlHelper.tagProperty(item,
							"disableIcon"));
				if (item.isDisabled())
					writer.write(XmlHelper.tagProperty(item, "disabled"));
				if (!item.isVisible())
					writer.write(XmlHelper.tagProperty(item, "visible"));
				if (item.getToolTip() != null)
					writer.write(XmlHelper.tagProperty(item, "toolTip"));
				if (item.getCommand() != null)
					writer.write(XmlHelper.tagProperty(item, "command"));
				if (item.getTag() != null)
					writer.write(XmlHelper.tagProperty(item, "tag"));
				writer.write(">");
				outputMenuItems(writer, item);
				writer.write("</item>\n");
			}
		}
	}
}
