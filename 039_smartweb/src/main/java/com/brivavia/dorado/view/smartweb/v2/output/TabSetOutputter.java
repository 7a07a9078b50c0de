/*
 * Renders a TabSet for the smartweb2 client. The start and end sections wrap the tab pages in a
 * two-row table, putting the empty row above the content when tabPlacement is "top" and below it
 * otherwise. The register section creates the client TabSet, then builds each tab as a FrameTab or
 * a Tab in the shared script variable __l, sets its properties and adds it with __t.addTab. It
 * finishes by setting currentTab and the event handlers. Plain tabs may also get an _initChildren
 * function that registers their lazily loaded child controls.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.tabset.FrameTab;
import com.brivavia.dorado.view.control.tabset.TabElement;
import com.brivavia.dorado.view.control.tabset.TabSet;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * TabSet的输出器。
 * 
 */
public class TabSetOutputter extends AbstractPlaceableControlOutputter {
	private static final String CLIENT_TYPE = "smartweb2";
	private static final String TAB_VARNAME = "__l";
	
	public void doOutputStartSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		TabSet tabset=(TabSet)controller;
		
		String namespace = tabset.getViewModel().getNamespace();
		writer.write("<div id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, tabset.getId()));
		writer.write("\" ");
		writer.write(HtmlHelper.cssClassName(tabset));
		
		String style = HtmlHelper.stylePlacement(tabset);
		if (StringHelper.isNotEmpty(style)){
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}
		
		// Any placement other than exactly "top", including null, puts the content in the first
		// row; doOutputEndSection uses the same test, so the closing tags match.
		if("top".equals(tabset.getTabPlacement()))
			writer.write("><table><tr><td></td></tr><tr><td><div>");
		else writer.write("><table><tr><td><div>");
	}

	public void doOutputEndSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		TabSet tabset=(TabSet)controller;
		if("top".equals(tabset.getTabPlacement()))
			writer.write("</div></td></tr></table></div>");
		else writer.write("</div></td></tr><tr><td></td></tr></table></div>");
	}

	public void doOutputRegisterSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		
		TabSet tabSet= (TabSet) controller;
		// The placement is passed as an extra quoted constructor argument; for example, placement
		// top becomes "top" in the create call.
		outputCreateSection(writer, tabSet , null,new StringBuffer().append('"').append(tabSet.getTabPlacement()).append('"').toString());
		writer.write(JavaScriptHelper.scirptSetProperty(tabSet, "showFrame",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(tabSet, "tag"));
		ObjectCollection tabs = tabSet.getTabs();
		int tabCount= tabs.size();
		// Tabs are written in collection order and all reuse the one __l variable; each var __l
		// statement replaces the previous tab, which has already been added.
		for (int i = 0; i < tabCount; i++) {
			TabElement tab= (TabElement)tabs.get(i);
			String tabName=tab.getName();
			String tabLabel=tab.getLabel();
			if(tab instanceof FrameTab){
				writer.write("var ");
				writer.write(TAB_VARNAME);
				writer.write("=new FrameTab(\"");
				writer.write(tabName);
				writer.write("\",\"");
				
				// The label is escaped so it fits inside a JavaScript string literal.
				writer.write(StringEscapeUtils.escapeJavaScript(tabLabel));
				writer.write("\");");
				writer.write(JavaScriptHelper.scirptSetProperty(tab, "path",null,TAB_VARNAME));
				writer.write(JavaScriptHelper.scirptSetProperty(tab, "cachable",Boolean.TRUE,TAB_VARNAME));
			}else{
				writer.write("var ");
				writer.write(TAB_VARNAME);
				writer.write("=new Tab(\"");
				writer.write(tabName);
				writer.write("\",\"");
				
				writer.write(StringEscapeUtils.escapeJavaScript(tabLabel));
				writer.write("\");");
				// Lazily loaded children are attached to __l right after construction, before the
				// remaining properties and the addTab call.
				outputLazyLoadChildren(writer, tab, request);
				writer.write(JavaScriptHelper.scirptSetProperty(tab, "autoCreateDiv",null,TAB_VARNAME));
				writer.write(JavaScriptHelper.scirptSetProperty(tab, "autoScroll",Boolean.TRUE,TAB_VARNAME));
				writer.write(JavaScriptHelper.scirptSetProperty(tab, "generateInnerDiv",Boolean.TRUE,TAB_VARNAME));
			}
			
			writer.write(JavaScriptHelper.scirptSetProperty(tab, "disabled",null,TAB_VARNAME));
			writer.write(JavaScriptHelper.scirptSetProperty(tab, "visible",Boolean.TRUE,TAB_VARNAME));
			writer.write(JavaScriptHelper.scirptSetProperty(tab, "padding",null,TAB_VARNAME));
			writer.write(JavaScriptHelper.scirptSetProperty(tab, "tag",null,TAB_VARNAME));
			
			writer.write(new StringBuffer().append("__t").append(".addTab(").append(TAB_VARNAME).append(");").toString());
		}
		writer.write(JavaScriptHelper.scirptSetProperty(tabSet, "currentTab"));
		
		// 为TabSet控件设置各回调函数的处理脚本
		String scriptObjectName = "__t";
		outputEvent(writer, tabSet, scriptObjectName);
	}
	

	
	/**
	 * Looks up the lazily loaded children recorded for the tab and, if there are any, writes an
	 * __l._initChildren function whose body is each child's register section. Each child's
	 * outputter is found from its class and the smartweb2 client. The function ends by setting __t
	 * to null; with no children, nothing is written.
	 */
	private void outputLazyLoadChildren(Writer writer, TabElement tab, ServletRequest request) throws Exception {
		LazyLoadHelper lazyLoadHelper = getLazyLoadHelper(request);
		List<Control> childControls = lazyLoadHelper.getChildren(tab);
		int childControlCount = childControls.size();
		if (childControlCount > 0){
			writer.write("\n");
			writer.write(TAB_VARNAME);
			writer.write("._initChildren=function(){");
			for (int i = 0; i < childControlCount; i++) {
				Control control = childControls.get(i);
				Outputter controlOutputter = OutputHelper.getOutputter(control.getClass(), CLIENT_TYPE);
				controlOutputter.outputRegisterSection(writer, control, request);
			}
			writer.write(new StringBuffer().append("__t").append("=").append("null;}\n").toString());
		}
	}
	
}
