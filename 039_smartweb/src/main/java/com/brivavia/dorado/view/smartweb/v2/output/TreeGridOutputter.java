/*
 * Extends the data table output for a TreeGrid by first writing its node tree as a hidden XML
 * island and then adding tree-specific script properties. The start section loads the nodes and
 * writes them recursively between nodes tags using the outputter registered for TreeNode, then
 * appends the normal data table markup. The register section runs the inherited registration, sets
 * the tree properties and, when the root has children, increments the view's __recordMapRef count.
 * The TreeNode class is resolved on first use and kept in a static field.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.view.Component;
import com.brivavia.dorado.view.control.advance.TreeGrid;
import com.brivavia.dorado.view.control.tree.TreeNode;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;
import com.brivavia.dorado.view.smartweb.XmlHelper;

import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

/**
 * 树形表格控件的输出器。
 */
public class TreeGridOutputter extends DataTableOutputter {
	protected static final String CLIENT_TYPE = "smartweb2";
	
	public void doOutputStartSection(Writer writer, Object controller, ServletRequest request) throws Exception {
		TreeGrid treeGrid = (TreeGrid) controller;
		// Nodes are loaded before any output, so the root's children exist when outputNodes walks
		// them.
		treeGrid.loadNodes();

		String namespace = treeGrid.getViewModel().getNamespace();
		String id = treeGrid.getId();
		String realId = JavaScriptHelper.getReadId(namespace, id);
		
		Outputter nodeOutputter = OutputHelper.getOutputter((treeNodeClass != null) ? treeNodeClass : (treeNodeClass = loadClass("com.brivavia.dorado.view.control.tree.TreeNode")), CLIENT_TYPE);
		
		writer.write("<div style=\"display: none\"><xml");
		// The island id is the real id prefixed by two underscores; for example, real id grid1
		// gives __grid1.
		writer.write(XmlHelper.tagProperty("id", new StringBuffer().append("__").append(realId).toString()));
		writer.write(">\n");
		
		writer.write("<nodes>\n");
		outputNodes(writer, nodeOutputter, treeGrid.getRoot());
		writer.write("</nodes>\n");
		
		writer.write("</xml></div>\n");
		
		// The inherited data table markup follows the hidden XML island.
		super.doOutputStartSection(writer, controller, request);
		
	}
	
	/**
	 * Walks the tree depth-first: each child's start section, then its own children, then its end
	 * section, so node elements nest as the tree does. The request is passed as null, so the node
	 * outputter must not depend on it. An empty children list writes nothing.
	 */
	protected void outputNodes(Writer writer,Outputter nodeOutputter,TreeNode parent) throws Exception{
		List list=parent.children();
        int lsize=list.size();
        for(int i=0;i<lsize;i++){
        	TreeNode node=(TreeNode)list.get(i);
        	nodeOutputter.outputStartSection(writer, node,null);
        	outputNodes(writer,nodeOutputter,node);
        	nodeOutputter.outputEndSection(writer, node,null);
        }
	}
	
	public void doOutputRegisterSection(Writer writer, Object controller, ServletRequest request) throws Exception {
		super.doOutputRegisterSection(writer, controller, request);
		TreeGrid treeGrid = (TreeGrid) controller;
		writer.write(JavaScriptHelper.scirptSetProperty(treeGrid, "treeColumn"));
		writer.write(JavaScriptHelper.scirptSetProperty(treeGrid, "recursiveKeyFields"));
		writer.write(JavaScriptHelper.scirptSetProperty(treeGrid, "recursiveKeyParameters"));
		writer.write(JavaScriptHelper.scirptSetProperty(treeGrid, "tag"));
		
		// 有节点时递增视图属性中的记录映射引用计数
		String RECORD_MAP_REF = "__recordMapRef";
		// The count lives in the view model's shared properties, so each TreeGrid with nodes adds
		// one; for example, two such grids raise a count of 0 to 2.
		if(treeGrid.getRoot().children().size()>0){
			MetaData viewProperties = treeGrid.getViewModel().properties();
			int ref = viewProperties.getInt(RECORD_MAP_REF);
			viewProperties.setInt(RECORD_MAP_REF, ++ref);
		}
	}
	
	/**
	 * Whatever type a caller passes, including the superclass, TreeGrid is used as the client
	 * type.
	 */
	protected void outputCreateSection(Writer writer, Component component,  String type) throws Exception {
		super.outputCreateSection(writer, component, "TreeGrid");
	}
	
	// 延迟解析的TreeNode类
	static Class treeNodeClass;
	
	/**
	 * Turns a missing class into a NoClassDefFoundError that keeps the original exception as its
	 * cause; rethrow then throws any Throwable without a checked-exception declaration.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
	 * RuntimeException return type only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
			throws T {
		throw (T) t;
	}
}
