/*
 * Builds a tree whose nodes come from datasets rather than from fixed configuration. init reads
 * nested TreeLevel elements into a level hierarchy under a hidden root level. loadNodes then walks
 * that hierarchy once: for each simple or recursive level it sets the level's dataset query
 * parameters from the parent node's record, loads the dataset when needed and adds one
 * RecordTreeNode per record. Expanded levels recurse into their child levels with the dataset's
 * current record set to the parent record. Each load method saves the dataset's current record at
 * the start and restores it at the end.
 */
package com.brivavia.dorado.view.control.tree;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordIterator;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.ViewDataset;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

/**
 * 通过数据绑定实现的树形控件。
 */
public class DataTree extends Tree {

	/**
	 * Makes loadNodes a one-time step; a second call adds no nodes.
	 */
	private boolean nodeLoaded = false;
	/**
	 * TreeLevel is abstract, so the hidden root is an empty anonymous subclass; it only acts as
	 * the parent of the top-level levels.
	 */
	private TreeLevel rootLevel = new TreeLevel("ROOT") {
	};

	/**
	 * @param viewModel
	 *            视图的配置管理器对象。这个对象包含了整个视图中所有对象的描述信息。
	 * @param id
	 *            控件的标识名称。在视图中是唯一的。
	 */
	public DataTree(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * 添加树形控件层次。
	 * 
	 * @param level
	 *            要添加的树形控件层次。
	 */
	public void addTreeLevel(TreeLevel level) {
		rootLevel.addTreeLevel(level);
	}

	/**
	 * 根据名称返回特定的树形控件层次。
	 * 
	 * @param name
	 *            树形控件层次的名称。
	 */
	public TreeLevel getTreeLevel(String name) {
		return rootLevel.getTreeLevel(name);
	}

	/**
	 * 返回该TreeSet下包含的Treelevel元素列表。 返回的列表对象为一内部对象，可直接操作或修改，但请不要对其进行序列化操作。
	 */
	public ObjectCollection getTreeLevels() {
		return rootLevel.getTreeLevels();
	}

	/**
	 * 返回根树形控件层次，是一个内部的虚层次。
	 * 
	 * @see #addTreeLevel(TreeLevel)
	 */
	public TreeLevel getRootLevel() {
		return rootLevel;
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		// Tree.init handles "TreeNode" children of the same node; this method then reads the
		// "TreeLevel" children, so one configuration node can hold both.
		super.init(context, node);
		if (node != null) {
			XmlNode[] levelNodes = node.getChildren();
			for (int i = 0; i < levelNodes.length; i++) {
				XmlNode levelNode = levelNodes[i];
				if ("TreeLevel".equals(levelNode.getName())) {
					TreeLevel level = createTreeLevel(levelNode, context);
					addTreeLevel(level);
					// The level is attached to its parent before its children are read, so the
					// hierarchy is built top-down to any depth.
					loadChildLevels(level, levelNode, context);
				}
			}
		}
	}

	protected void loadChildLevels(TreeLevel level, XmlNode node,
			DoradoContext context) throws LoadXmlPropertyException {
		XmlNode[] levelNodes = node.getChildren();
		for (int i = 0; i < levelNodes.length; i++) {
			XmlNode levelNode = levelNodes[i];
			if ("TreeLevel".equals(levelNode.getName())) {
				TreeLevel childLevel = createTreeLevel(levelNode, context);
				level.addTreeLevel(childLevel);
				loadChildLevels(childLevel, levelNode, context);
			}
		}
	}

	protected TreeLevel createTreeLevel(XmlNode node, DoradoContext context)
			throws LoadXmlPropertyException, IllegalStateException {
		TreeLevel level;

		String type = node.getAttribute("type");
		String name = node.getAttribute("name");
		// Only a type of "recursive", in any letter case, gives a RecursiveTreeLevel; any other
		// type, or no type at all, gives a SimpleTreeLevel.
		if ("recursive".equalsIgnoreCase(type)) {
			level = new RecursiveTreeLevel(name);
		} else {
			level = new SimpleTreeLevel(name);
		}

		// type and name are passed here together with the other attributes, since both were
		// already used to choose and name the level above.
		XmlConfigUtils.loadAttributies(node, level, context, new String[] {
				"type", "name" });
		return level;
	}

	/**
	 * 加载该树形控件所有已定义层次上的树节点。
	 */
	public void loadNodes() throws Exception {
		// The flag is set before loading starts, so a second call does nothing even if the first
		// one threw.
		if (!nodeLoaded) {
			nodeLoaded = true;
			loadNodes(getRoot(), rootLevel);
		}
	}

	protected void loadNodes(TreeNode node, TreeLevel level) throws Exception {
		TreeLevel childLevel;
		ObjectCollection childLevels = level.getTreeLevels();
		int size = childLevels.size();
		for (int i = 0; i < size; i++) {
			childLevel = (TreeLevel) childLevels.get(i);
			// Only simple and recursive levels produce nodes; a level of any other TreeLevel
			// subclass is passed over.
			if (childLevel instanceof SimpleTreeLevel) {
				loadSimpleTreeLevelNodes(node, (SimpleTreeLevel) childLevel);
			} else if (childLevel instanceof RecursiveTreeLevel) {
				loadRecursiveTreeLevelNodes(node,
						(RecursiveTreeLevel) childLevel);
			}
		}
	}

	private void loadSimpleTreeLevelNodes(TreeNode node,
			SimpleTreeLevel childLevel) throws Exception {
		ViewDataset dataset = getViewModel().getDataset(
				childLevel.getDataset());
		// The current record is saved because the loops below move it, and it is put back at the
		// end.
		Record r, oldCurrent = dataset.getCurrent();
		int count;

		// Master-Detail Link
		boolean hasMasterLink = (dataset.getMasterLink() != null && dataset
				.getMasterLink().getMasterDataset() != null);
		boolean parameterChanged = false;
		if (hasMasterLink) {
			parameterChanged = false;
		} else {
			Dataset masterDataset = null;
			if (node instanceof RecordTreeNode) {
				RecordTreeNode recordNode = (RecordTreeNode) node;
				masterDataset = recordNode.getRecord().getDataset();
			}
			// Key values are copied only when the parent node holds a record: the i-th master key
			// field goes into the i-th detail parameter. A reload is needed only if at least one
			// value differs from the parameter's present value.
			if (masterDataset != null) {
				String[] keyFields = childLevel.masterKeyFields();
				String[] keyParameters = childLevel.detailKeyParameters();
				ParameterSet parameters = dataset.parameters();
				for (int i = 0; i < keyFields.length; i++) {
					String keyParameter = keyParameters[i];
					String keyField = keyFields[i];
					Object value = masterDataset.getValue(keyField);
					if (!ObjectUtils.equals(parameters.getValue(keyParameter),
							value)) {
						parameters.setValue(keyParameter, value);
						parameterChanged = true;
					}
				}
			}
		}

		count = -1;
		boolean originAutoLoadData = dataset.isAutoLoadData();
		// Unless this boolean setting is true, autoLoadData is switched on for the duration of the
		// load; the finally block puts the original value back even if load throws.
		if (!Setting.getBoolean("fixBug_080728A")) {
			dataset.setAutoLoadData(true);
		}
		try {
			// count stays -1 when nothing is loaded, or when a linked dataset is loaded; in both
			// cases every record is then taken from the record iterator.
			if (parameterChanged) {
				count = dataset.load();
			} else if (!dataset.recordSet().loadedPages()
					.contains(new Integer(dataset.getPageIndex()))) {
				if (hasMasterLink) {
					dataset.load();
				} else {
					count = dataset.load();
				}
			}
		} finally {
			dataset.setAutoLoadData(originAutoLoadData);
		}

		// do create nodes
		if (count == -1) {
			boolean hasChild = false;
			RecordIterator ri = dataset.recordIterator();
			TreeNode childNode;
			while (ri.hasNext()) {
				r = ri.nextRecord();
				childNode = new RecordTreeNode(r, childLevel);
				node.addNode(childNode);
				hasChild = true;
				// The record is made current before descending, so the child levels read their
				// master key values from this record.
				if (childLevel.isExpanded()) {
					dataset.setCurrent(r);
					loadNodes(childNode, childLevel);
				}
			}
			node.setExpanded(true);
			node.setHasChild(hasChild);
		} else {
			List records = new ArrayList();
			// After a load, at most count records are gathered, stopping early at the last record;
			// e.g. count 3 with 10 records gives 3 child nodes.
			for (int i = 0; i < count && !dataset.isLast(); i++) {
				records.add(dataset.getCurrent());
				dataset.moveNext();
			}
			int size = records.size();
			node.setHasChild(size > 0);

			TreeNode childNode;
			for (int i = 0; i < size; i++) {
				r = (Record) records.get(i);
				childNode = new RecordTreeNode(r, childLevel);
				node.addNode(childNode);
				if (childLevel.isExpanded()) {
					dataset.setCurrent(r);
					loadNodes(childNode, childLevel);
				}
			}
		}

		if (oldCurrent != null) {
			dataset.setCurrent(oldCurrent);
		}
	}

	private void loadRecursiveTreeLevelNodes(TreeNode node,
			RecursiveTreeLevel childLevel) throws Exception {
		loadRecursiveTreeLevelNodes(node, childLevel, 0);
	}

	private void loadRecursiveTreeLevelNodes(TreeNode node,
			RecursiveTreeLevel childLevel, int expandCounter) throws Exception {
		ViewDataset dataset = getViewModel().getDataset(
				childLevel.getDataset());
		Record r, oldCurrent = dataset.getCurrent();

		ParameterSet parameters = dataset.parameters();
		Dataset masterDataset = null;
		String[] keyFields = null;
		String[] keyParameters = null;
		// At the first recursion step the keys come from the parent node's record through the
		// master/detail pairs. Deeper down the dataset is its own master and the recursive
		// field/parameter pairs are used.
		if (expandCounter == 0) {
			if (node instanceof RecordTreeNode) {
				RecordTreeNode recordNode = (RecordTreeNode) node;
				masterDataset = recordNode.getRecord().getDataset();
				keyFields = childLevel.masterKeyFields();
				keyParameters = childLevel.detailKeyParameters();
			}
		} else {
			masterDataset = dataset;
			keyFields = childLevel.recursiveKeyFields();
			keyParameters = childLevel.recursiveKeyParameters();
		}
		boolean parameterChanged = false;
		if (masterDataset != null) {
			for (int i = 0; i < keyFields.length; i++) {
				String keyParameter = keyParameters[i];
				String keyField = keyFields[i];
				Object value = masterDataset.getValue(keyField);
				if (!ObjectUtils.equals(parameters.getValue(keyParameter),
						value)) {
					parameters.setValue(keyParameter, value);
					parameterChanged = true;
				}
			}
		}

		int count = 0;
		boolean originAutoLoadData = dataset.isAutoLoadData();
		if (!Setting.getBoolean("fixBug_080728A")) {
			dataset.setAutoLoadData(true);
		}
		try {
			if (parameterChanged) {
				count = dataset.load();
			} else if (!dataset.recordSet().loadedPages()
					.contains(new Integer(dataset.getPageIndex()))) {
				count = dataset.load();
			} else {
				// The page is already loaded, so there is no upper limit: the loop starts from the
				// first record and runs until isLast.
				count = Integer.MAX_VALUE;
				dataset.moveFirst();
			}
		} finally {
			dataset.setAutoLoadData(originAutoLoadData);
		}

		// do create nodes
		List records = new ArrayList();
		for (int i = 0; i < count && !dataset.isLast(); i++) {
			records.add(dataset.getCurrent());
			dataset.moveNext();
		}
		int size = records.size();

		// With the setting on, the node always claims children and its expanded state follows the
		// dataset's original autoLoadData. Otherwise it is expanded and has children only if
		// records were found.
		if (Setting.getBoolean("fixBug_080728A")) {
			node.setExpanded(originAutoLoadData);
			node.setHasChild(true);
		} else {
			node.setExpanded(true);
			node.setHasChild(size > 0);
		}
		TreeNode childNode;
		for (int i = 0; i < size; i++) {
			r = (Record) records.get(i);
			childNode = new RecordTreeNode(r, childLevel);
			node.addNode(childNode);
			// expandLevel bounds the depth: with expandLevel 2, records are loaded at counters 0,
			// 1 and 2, and the records found at counter 2 get no children loaded.
			if (childLevel.getExpandLevel() > expandCounter) {
				dataset.setCurrent(r);
				loadRecursiveTreeLevelNodes(childNode, childLevel,
						expandCounter + 1);

				// r is made current again so that the nested levels under this level read their
				// key values from r, whatever the recursive call left as the current record.
				dataset.setCurrent(r);
				loadNodes(childNode, childLevel);
			}
		}

		if (oldCurrent != null) {
			dataset.setCurrent(oldCurrent);
		}
	}

}
