/*
 * Writes the HTML container for a single tab of a TabSet and takes no part in script registration.
 * A tab id is the TabSet's real id, an underscore and the tab name; for example, real id X and
 * name t1 give X_t1. A plain Tab gets a hidden div, an optional inner div and a lazy-load
 * container bracket. A FrameTab gets a hidden div holding an iframe whose name is that same id.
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
 * Tab的输出器。
 * 
 */
public class TabOutputter extends AbstractOutputter {
	public void outputStartSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		TabElement tab=(TabElement)controller;
		TabSet tabSet=tab.getTabSet();
		String namespace = tabSet.getViewModel().getNamespace();
		String tabId=JavaScriptHelper.getReadId(namespace,tabSet.getId())+"_"+tab.getName();
		
		if(tab instanceof Tab){
			writer.write("<div id=\"");
			writer.write(tabId);
			// The tab div starts hidden; padding, when set, is appended as the last style entry.
			writer.write("\" style=\"width: 100%; height: 100%; display: none; ");
			
			if (StringHelper.isNotEmpty(tab.getPadding())){
				writer.write("padding: "+tab.getPadding());
			}
			writer.write("\">");
			if(((Tab)tab).isGenerateInnerDiv())
				writer.write("<div style=\"width: 100%; height: 100%;\">");
			
			// For lazy loading, the tab itself is the container passed to the LazyLoadHelper,
			// matching the endContainer call in outputEndSection.
			if (tabSet.getViewModel().isControlLazyLoad()){
				getLazyLoadHelper(request).startContainer(tab);
			}
		}else if(tab instanceof FrameTab){
			writer.write("<div id=\"");
			writer.write(tabId);
			writer.write("\" style=\"display: none; ");
			
			if (StringHelper.isNotEmpty(tab.getPadding())){
				writer.write("padding: ");
				writer.write(tab.getPadding());
			}
			writer.write("\">");
			
			writer.write("<iframe name=\"");
			writer.write(tabId);
			writer.write("\" frameborder=\"0\" style=\"width: 100%; height: 100%\"></iframe>");
		}
		
	}	

	public void outputEndSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		TabElement tab=(TabElement)controller;
		TabSet tabSet=tab.getTabSet();
		// The closing order mirrors outputStartSection: the lazy-load container ends before the
		// inner div closes. The outer div is closed for both tab kinds, and a FrameTab needs
		// nothing more because its iframe is already closed.
		if(tab instanceof Tab){
			if (tabSet.getViewModel().isControlLazyLoad()){
				getLazyLoadHelper(request).endContainer(tab);
			}
			if(((Tab)tab).isGenerateInnerDiv())
				writer.write("</div>");
		}
		writer.write("</div>");
	}

	public void outputRegisterSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		// nothing to do...
	}
	
	protected LazyLoadHelper getLazyLoadHelper(ServletRequest request){
		// The helper is read from a request attribute, so it must be stored there before any tab
		// is written; this class extends AbstractOutputter directly and so defines the lookup
		// itself.
		return (LazyLoadHelper)request.getAttribute("com.brivavia.dorado.view.smartweb2.output.LazyLoadHelper");
	}
}
