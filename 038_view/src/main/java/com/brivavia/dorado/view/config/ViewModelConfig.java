/*
 * Wraps the parsed root of one view configuration and indexes its dataset and control nodes by
 * their "id" attribute, so callers can look them up without rescanning the XML. The constructor
 * does all the work once. It compiles expressions in the tree, then reads the children of the
 * optional "Datasets" and "Controls" elements into two separate collections. Afterwards the
 * getters only read these collections and the stored root.
 */
package com.brivavia.dorado.view.config;

import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.util.List;

/**
 * 视图模型(ViewModel)
 * @see com.brivavia.dorado.view.ViewModel
 */
public class ViewModelConfig {
	private String name;
	private XmlNode root;
	/**
	 * Keyed by each dataset node's "id" attribute; the value is the XmlNode itself.
	 */
	private ObjectCollection _datasetNodes;
	private ObjectCollection _controlNodes;

	public ViewModelConfig(String name, XmlNode root) {
		this.name = name;
		this.root = root;
		_datasetNodes = new ObjectList();
		_controlNodes = new ObjectList();

		// Runs on the whole tree before indexing, so the nodes stored below are the ones it has
		// processed.
		XmlConfigUtils.compileExprs(root);

		XmlNode[] datasetNodes = null;
		// A missing "Datasets" element leaves the collection empty rather than failing.
		XmlNode datasetsNode = root.getChild("Datasets");
		if (datasetsNode != null) datasetNodes = datasetsNode.getChildren();
		if (datasetNodes != null) {
			for (int i = 0; i < datasetNodes.length; i++) {
				XmlNode datasetNode = datasetNodes[i];
				String id = datasetNode.getAttribute("id");

				_datasetNodes.add(id, datasetNode);
			}
		}

		XmlNode[] controlNodes = null;
		XmlNode controlsNode = root.getChild("Controls");
		if (controlsNode != null) controlNodes = controlsNode.getChildren();
		if (controlNodes != null) {
			for (int i = 0; i < controlNodes.length; i++) {
				XmlNode controlNode = controlNodes[i];
				String id = controlNode.getAttribute("id");

				_controlNodes.add(id, controlNode);
			}
		}

		// Paired with the decrement in finalize, so the logged count follows live instances.
		PerformanceLogger.increaseInstanceCount(ViewModelConfig.class);
	}

	protected void finalize() throws Throwable {
		PerformanceLogger.decreaseInstanceCount(ViewModelConfig.class);
		super.finalize();
	}

	/**
	 * 返回配置索引。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 返回XML根节点。
	 */
	public XmlNode getRoot() {
		return root;
	}

	/**
	 * 返回指定ID的数据集构件节点。
	 * @param id 数据集构件ID。
	 */
	public XmlNode getDatasetNode(String id) {
		return (XmlNode) _datasetNodes.get(id);
	}

	/**
	 * 返回指定ID的UI构件节点。
	 * @param id UI构件ID。
	 */
	public XmlNode getControlNode(String id) {
		return (XmlNode) _controlNodes.get(id);
	}

	/**
	 * 返回所有数据集构件的ID集合。
	 */
	public List datasetNodes() {
		// Returns the ids, not the nodes; pass one to getDatasetNode to get its node.
		return _datasetNodes.keyList();
	}

	/**
	 * 返回所有UI构件的ID集合。
	 */
	public List controlNodes() {
		return _controlNodes.keyList();
	}
}
