/*
 * For a DefaultOutlookBarGroup, wraps the group's content in a hidden full-size div; other group
 * types get no markup here. The div id is the outlook bar's read id followed by "_" and the group
 * name. When the view model turns on control lazy loading, the two sections also open and close a
 * container on the request's LazyLoadHelper.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.DefaultOutlookBarGroup;
import com.brivavia.dorado.view.control.OutlookBar;
import com.brivavia.dorado.view.control.OutlookBarGroup;
import com.brivavia.dorado.view.smartweb.AbstractOutputter;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class OutlookBarGroupOutputter extends AbstractOutputter {

	@Override
	public void outputStartSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		OutlookBarGroup group = (OutlookBarGroup) obj;
		OutlookBar outlookBar = group.getOutlookBar();
		String namespace = outlookBar.getViewModel().getNamespace();
		String id = JavaScriptHelper.getReadId(namespace,
				outlookBar.getId())
				+ "_" + group.getName();
		if (group instanceof DefaultOutlookBarGroup) {
			writer.write("<div id=\"");
			writer.write(id);
			writer
					.write("\" style=\"width: 100%; height: 100%; display: none;\">");
			// The helper calls sit inside the div tags in mirrored order: startContainer after the
			// div opens, endContainer before it closes.
			if (outlookBar.getViewModel().isControlLazyLoad()) {
				getLazyLoadHelper(request).startContainer(group);
			}
		}
	}

	@Override
	public void outputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		OutlookBarGroup group = (OutlookBarGroup) obj;
		OutlookBar outlookBar = group.getOutlookBar();
		if (group instanceof DefaultOutlookBarGroup) {
			if (outlookBar.getViewModel().isControlLazyLoad()) {
				getLazyLoadHelper(request).endContainer(group);
			}
			writer.write("</div>");
		}
	}

	@Override
	public void outputRegisterSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
	}

	/**
	 * Reads the helper stored under this fixed request attribute. ServletRequest.getAttribute
	 * returns null when nothing is stored there, so lazy loading needs the attribute set before
	 * these sections run.
	 */
	protected LazyLoadHelper getLazyLoadHelper(ServletRequest request) {
		return (LazyLoadHelper) request
				.getAttribute("com.brivavia.dorado.view.smartweb2.output.LazyLoadHelper");
	}
}
