/*
 * Holds a module's parsed XML root and an index of its dataset definitions, keyed by the id
 * attribute of each child of the "Datasets" element. The constructor compiles the XML expressions,
 * builds the index and raises an instance count for performance monitoring, which finalize lowers
 * again. The valid flag starts true and can be cleared only from within this package.
 */
package com.brivavia.dorado.module.config;

import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.xml.XmlNode;

/**
 * Module的配置
 */
public class ModuleConfig {
	private String moduleName;
	private XmlNode root;
	private ObjectCollection datasetNodes;

	private boolean valid;

	public ModuleConfig(String moduleName, XmlNode root) {
		this.moduleName = moduleName;
		this.root = root;
		datasetNodes = new ObjectList();
		valid = true;

		XmlConfigUtils.compileExprs(root);

		XmlNode[] nodes = null;
		XmlNode datasetsNode = root.getChild("Datasets");
		if (datasetsNode != null) {
			nodes = datasetsNode.getChildren();
		}
		// A root without a "Datasets" element leaves the dataset index empty rather than null.
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				XmlNode node = nodes[i];
				String id = node.getAttribute("id");
				datasetNodes.add(id, node);
			}
		}

		PerformanceLogger.increaseInstanceCount(ModuleConfig.class);
	}

	protected void finalize() throws Throwable {
		PerformanceLogger.decreaseInstanceCount(ModuleConfig.class);

		super.finalize();
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Package-private, so only the config classes, such as the cache wrapper on timeout, can
	 * invalidate a config.
	 */
	void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getModuleName() {
		return moduleName;
	}

	public XmlNode getRoot() {
		return root;
	}

	public ObjectCollection getDatasetNodes() {
		return datasetNodes;
	}

	public XmlNode getDatasetNode(String datasetId) {
		return (XmlNode) datasetNodes.get(datasetId);
	}
}
