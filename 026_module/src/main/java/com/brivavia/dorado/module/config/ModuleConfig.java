/*
 * Holds one module's parsed XML configuration. The constructor compiles expressions across the
 * tree, then indexes every Dataset element found under any Datasets element by its id attribute,
 * so getDatasetNode can look it up directly. A validity flag starts true and only code in this
 * package can change it. Construction and finalization report to PerformanceLogger to raise and
 * lower a live-instance count, sharing one lazily loaded Class reference.
 */
package com.brivavia.dorado.module.config;

import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.xml.XmlNode;

/**
 * 表示模块配置信息的类。
 * 
 */
public class ModuleConfig {
	private String moduleName;
	private XmlNode root;
	private ObjectCollection datasetNodes;

	private boolean valid;

	/**
	 * 建立一个新的ModuleConfig对象。
	 * 
	 * @param moduleName
	 *            模块的名称，该名称以"."分隔模块所在的包。
	 * @param root
	 *            XmlNode形式的模块配置信息。
	 */
	public ModuleConfig(String moduleName, XmlNode root) {
		this.moduleName = moduleName;
		this.root = root;
		this.datasetNodes = new ObjectList();
		this.valid = true;

		// This runs on the whole tree before indexing, and the indexed Dataset nodes belong to
		// that same tree.
		XmlConfigUtils.compileExprs(root);
		XmlNode[] datasetNodes = root.getNodesByXPath("//Datasets/Dataset");
		for (int i = 0; i < datasetNodes.length; i++) {
			XmlNode datasetNode = datasetNodes[i];
			String datasetId = datasetNode.getAttribute("id");
			this.datasetNodes.add(datasetId, datasetNode);
		}
		// The Class is resolved on first use and kept in the static field, so later constructions
		// and finalizations reuse it.
		PerformanceLogger
				.increaseInstanceCount(moduleConfigClass == null ? (moduleConfigClass = loadClass("com.brivavia.dorado.module.config.ModuleConfig"))
						: moduleConfigClass);
	}

	protected void finalize() throws Throwable {
		PerformanceLogger
				.decreaseInstanceCount(moduleConfigClass == null ? (moduleConfigClass = loadClass("com.brivavia.dorado.module.config.ModuleConfig"))
						: moduleConfigClass);
		super.finalize();
	}

	/**
	 * 返回当前模块配置是否有效。
	 */
	public boolean isValid() {
		return valid;
	}

	final void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * 返回模块的名称。
	 * <p>
	 * 模块名称是以点(.)分隔模块包路径的字符串。
	 * </p>
	 */
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * 返回XML配置文件经由XmlNode封装后的根对象。
	 */
	public XmlNode getRoot() {
		return root;
	}

	/**
	 * 返回数据视图树配置信息的ID Map（由Dataset的配置信息构成）。
	 */
	public ObjectCollection getDatasetNodes() {
		return datasetNodes;
	}

	/**
	 * 根据数据视图的ID返回其对应的配置信息对象。
	 * 
	 * @param id
	 *            数据视图的ID。
	 */
	public XmlNode getDatasetNode(String id) {
		return (XmlNode) datasetNodes.get(id);
	}

	static Class moduleConfigClass;

	/**
	 * Converts the checked ClassNotFoundException into a NoClassDefFoundError, so the constructor
	 * and finalize need no handler of their own.
	 */
	static final Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
