/*
 * Represents one named level in a tree of levels, with its child levels stored under their names.
 * Subclasses add data binding; DataTree walks these levels to build its nodes.
 */
package com.brivavia.dorado.view.control.tree;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;

import org.apache.commons.lang.math.RandomUtils;

/**
 * 表示树形结构中的层。
 */
public abstract class TreeLevel {

	private String name;
	private ObjectCollection levels;

	public TreeLevel(String name) {
		// 未指定名称时使用随机生成的名称
		if (StringHelper.isEmpty(name)) {
			// A level without a name still gets a key for its parent's collection: a random
			// integer turned into text.
			this.name = String.valueOf(RandomUtils.nextInt());
		} else {
			this.name = name;
		}
		levels = new ObjectList();
	}

	/**
	 * 返回树形层次的名称。
	 * 
	 * @return 树形层次的名称。
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 添加树形控件层次。
	 * 
	 * @param level
	 *            要添加的树形控件层次。
	 */
	public void addTreeLevel(TreeLevel level) {
		String name = level.getName();
		this.levels.add(name, level);
	}

	/**
	 * 根据名称返回特定的树形控件层次。
	 * 
	 * @param name
	 *            树形控件层次的名称。
	 */
	public TreeLevel getTreeLevel(String name) {
		return (TreeLevel) this.levels.get(name);
	}

	/**
	 * 返回该层次下包含的子层次列表。 返回的列表对象为一内部对象，可直接操作或修改，但请不要对其进行序列化操作。
	 */
	public ObjectCollection getTreeLevels() {
		return this.levels;
	}
}
