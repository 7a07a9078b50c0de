/*
 * Writes the HTML wrapper for one TabSet tab, in two kinds. A Tab becomes a hidden full-size div
 * whose content follows it, and a FrameTab becomes a hidden div holding an iframe. Both use an id
 * made of the tabset's read id, "_" and the tab name, and the iframe takes the same string as its
 * name. outputEndSection closes what outputStartSection opened, ending the lazy-load container for
 * a Tab when the view model loads controls lazily. No registration script is written.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.tabset.FrameTab;
import com.brivavia.dorado.view.control.tabset.Tab;
import com.brivavia.dorado.view.control.tabset.TabElement;
import com.brivavia.dorado.view.control.tabset.TabSet;
import com.brivavia.dorado.view.smartweb.AbstractOutputter;

import java.io.Writer;

import javax.servlet.ServletRequest;

/**
 * TabElement的输出类。
 */
public class TabOutputter extends AbstractOutputter {

	public void outputStartSection(Writer writer, Object object, ServletRequest request) throws Exception {
		TabElement tab = (TabElement) object;
		TabSet tabset = tab.getTabSet();
		String namespace = tabset.getViewModel().getNamespace();

		// If getReadId returns X and the tab is named info, the id becomes X_info.
		String tabName = JavaScriptHelper.getReadId(namespace, tabset
				.getId())
				+ "_" + tab.getName();
		if (tab instanceof Tab) {
			writer.write("<div id=\"");
			writer.write(tabName);
			writer.write("\" style=\"width: 100%; height: 100%; display: none; ");
			// Padding is added to the inline style only when the tab has one set.
			if (StringHelper.isNotEmpty(tab.getPadding())) {
				writer.write("padding: " + tab.getPadding());
			}
			writer.write("\">");
			if (tabset.getViewModel().isControlLazyLoad()) {
				this.getLazyLoadHelper(request).startContainer(tab);
			}
		} else if (tab instanceof FrameTab) {
			writer.write("<div id=\"");
			writer.write(tabName);
			writer.write("\" style=\"display: none; ");
			if (StringHelper.isNotEmpty(tab.getPadding())) {
				writer.write("padding: ");
				writer.write(tab.getPadding());
			}
			writer.write("\">");
			writer.write("<iframe name=\"");
			writer.write(tabName);
			writer.write("\" frameborder=\"0\" style=\"width: 100%; height: 100%\">");
		}
	}

	public void outputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		TabElement tab = (TabElement) object;
		TabSet tabset = tab.getTabSet();
		if (tab instanceof Tab) {
			if (tabset.getViewModel().isControlLazyLoad()) {
				this.getLazyLoadHelper(request).endContainer(tab);
			}
		} else if (tab instanceof FrameTab) {
			writer.write("</iframe>");
		}
		writer.write("</div>");
	}

	public void outputRegisterSection(Writer writer, Object object, ServletRequest request) throws Exception {
	}

	protected LazyLoadHelper getLazyLoadHelper(ServletRequest request) {
		// Returns whatever was stored under this fixed request attribute key earlier in the
		// request, or null if nothing was.
		return (LazyLoadHelper) request.getAttribute("com.brivavia.dorado.view.smartweb2.output.LazyLoadHelper");
	}

}
