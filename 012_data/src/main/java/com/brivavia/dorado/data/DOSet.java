/*
 * Collects data objects, each tagged with one of the STATE_ constants, and lists them all or
 * filtered by state, in the order they were added. Separately it keeps the pre-change copy of an
 * object, keyed by the object itself through its equals and hashCode.
 */
package com.brivavia.dorado.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 用于记录对象集的提交状态，状态分别为：<br>
 * <ul>
 * <li>NONE：没有修改</li>
 * <li>NEW：新增加的</li>
 * <li>DELETED：被删除的</li>
 * <li>MODIFIED：被修改过的</li>
 * </ul>
 */
public class DOSet {
	public static final int STATE_NONE = 0;
	public static final int STATE_NEW = 1;
	public static final int STATE_DELETED = 2;
	public static final int STATE_MODIFIED = 3;

	private List _list = new Vector();
	private Map oldRecords = new HashMap();

	public DOSet() {
	}

	public void addDO(Object o) {
		addDO(o, STATE_NONE);
	}

	public void addDO(Object o, int state) {
		DOWrapper wrapper = new DOWrapper(o, state);
		_list.add(wrapper);
	}

	/**
	 * Builds a new list on every call, so changing the result leaves the set untouched.
	 */
	public List getDO() {
		List v = new ArrayList();
		int size = _list.size();
		for (int i = 0; i < size; i++) {
			DOWrapper wrapper = (DOWrapper) _list.get(i);
			v.add(wrapper.getDO());
		}
		return v;
	}

	/**
	 * A state that no entry carries, such as an unknown code, gives an empty list.
	 */
	public List getDO(int state) {
		List v = new ArrayList();
		int size = _list.size();
		for (int i = 0; i < size; i++) {
			DOWrapper wrapper = (DOWrapper) _list.get(i);
			if (wrapper.getState() == state) {
				v.add(wrapper.getDO());
			}
		}
		return v;
	}

	/**
	 * 将修改之前的记录保存下来
	 * 
	 * @param o
	 * @param oldDO
	 */
	public void setOldDO(Object o, Object oldDO) {
		// A null old copy is ignored, so any earlier mapping for o stays in place.
		if (oldDO != null) {
			oldRecords.put(o, oldDO);
		}
	}

	/**
	 * 取得修改之前的DO
	 * 
	 * @param o
	 * @return
	 */
	public Object getOldDO(Object o) {
		return oldRecords.get(o);
	}

}
