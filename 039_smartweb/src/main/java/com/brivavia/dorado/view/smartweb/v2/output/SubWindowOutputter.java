/*
 * Renders a SubWindow control for the smartweb2 client in three passes: an HTML start section, a
 * matching end section, and a script register section. The start and end sections together produce
 * a div that wraps a two-row table whose second cell holds the content div. When the view model
 * turns on lazy loading, they also bracket the content with startContainer and endContainer on the
 * request's LazyLoadHelper. The register section writes the script that configures the client
 * object, plus an _initChildren function that registers any children the helper reports for this
 * window.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.SubWindow;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

/**
 * SubWindow的输出器。
 * 
 */
public class SubWindowOutputter extends AbstractPlaceableControlOutputter {
	private static final String CLIENT_TYPE = "smartweb2";

	public void doOutputStartSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		SubWindow subWindow = (SubWindow) controller;
		String namespace = subWindow.getViewModel().getNamespace();
		
		writer.write("<div id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, subWindow.getId()));
		writer.write("\" ");
		writer.write(HtmlHelper.cssClassName(subWindow));
		
		String style = HtmlHelper.stylePlacement(subWindow);
		if (StringHelper.isNotEmpty(style)){
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}
		
		// The first row's cell is left empty and the content div sits in the second row;
		// doOutputEndSection closes these tags in reverse order, so the two methods must change
		// together.
		writer.write("><table");
		writer.write(" style=\"width:100%;height:100%\"");
		writer.write("><tr><td></td></tr><tr><td><div");
		writer.write(" style=\"width:100%;height:100%\"");
		writer.write(">");
		
		// Opening the lazy-load container here and closing it in doOutputEndSection brackets
		// whatever child output is written between the two calls.
		if (subWindow.getViewModel().isControlLazyLoad()){
			getLazyLoadHelper(request).startContainer(subWindow);
		}
	}

	public void doOutputEndSection(Writer writer, Object controller,
			ServletRequest request) throws IOException {
		SubWindow subWindow = (SubWindow) controller;
		
		if (subWindow.getViewModel().isControlLazyLoad()){
			getLazyLoadHelper(request).endContainer(subWindow);
		}
		
		writer.write("</div></td></tr></table></div>");
	}

	public void doOutputRegisterSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		
		SubWindow subWindow= (SubWindow) controller;
		
		// Emits the script that creates the client object as type SubWindow; the setters below and
		// outputEvent all target it through the name __t.
		outputCreateSection(writer, subWindow,"SubWindow");
		
		writer.write(JavaScriptHelper.scirptSetProperty(subWindow, "title"));
		writer.write(JavaScriptHelper.scirptSetProperty(subWindow, "resizable",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(subWindow, "draggable",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(subWindow, "showMinimizeButton",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(subWindow, "showMaximizeButton",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(subWindow, "showCloseButton"));
		writer.write(JavaScriptHelper.scirptSetProperty(subWindow, "status"));
		writer.write(JavaScriptHelper.scirptSetProperty(subWindow, "titleClickAction"));
		writer.write(JavaScriptHelper.scirptSetProperty(subWindow, "titleDblClickAction","maximize"));

		// The animated default comes from the view.smartweb2.defaultAnimated setting and is true
		// when that setting is unset.
		writer.write(JavaScriptHelper.scirptSetProperty(subWindow, "animated",Boolean.valueOf(Setting.getBoolean("view.smartweb2.defaultAnimated", true))));
		writer.write(JavaScriptHelper.scirptSetProperty(subWindow, "tag"));
		
		String scriptObjectName = "__t";
		outputEvent(writer, subWindow, scriptObjectName);
		
		LazyLoadHelper lazyLoadHelper = getLazyLoadHelper(request);
		List<Control> childControls = lazyLoadHelper.getChildren(subWindow);
		int childControlCount = childControls.size();
		// With no children, no _initChildren function is written. Each child is registered by the
		// outputter looked up for its class and the smartweb2 client, so the child's script sits
		// inside the function body; the trailing __t=null clears the shared variable once the
		// function has run.
		if (childControlCount > 0){
			writer.write("\n");
			writer.write(scriptObjectName);
			writer.write("._initChildren=function(){\n");
			for (int i = 0; i < childControlCount; i++) {
				Control control = childControls.get(i);
				Outputter controlOutputter = OutputHelper.getOutputter(control.getClass(), CLIENT_TYPE);
				controlOutputter.outputRegisterSection(writer, control, request);
			}
			writer.write(scriptObjectName);
			writer.write("=null;}\n");
		}
	}
}
