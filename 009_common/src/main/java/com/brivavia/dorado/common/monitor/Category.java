/*
 * Records timing results for one type of process. Each entry goes to three places: a set that
 * keeps the slowest entries, at most one per name; a list of the latest entries in arrival order;
 * and the matching WatchTarget if that name is watched. The set and the list share one cap,
 * maxProcessInCategory. PerformanceLogger calls shouldLog before addProcess, and when it reloads
 * its file it calls addSlowProcess and addLastProcess directly.
 */
package com.brivavia.dorado.common.monitor;

import com.brivavia.dorado.common.Setting;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * 一个应用程序中或许会存在多种需要跟踪的管道，如Service、View、Model等。为了便于这些管道的跟踪信息，可以使用“类别”进行区分。
 */
public class Category {
	private String type;
	private String description;
	private SortedSet slowProcesses;
	private List lastProcesses;
	private Map watchedTargets;
	private int maxProcessInCategory;

	public Category() {
		super();
		// The comparator orders by spent time, largest first, so first() is the slowest entry and
		// last() the fastest. Two entries with equal spent time compare as equal, and the set
		// keeps only one of them.
		slowProcesses = new TreeSet(new ProcessInfoComparator());
		lastProcesses = new Vector();
		watchedTargets = new Hashtable();

		// One cap is shared by the slow set and the recent list.
		maxProcessInCategory = Setting
				.getInt("common.performance.maxProcessInCategory");
	}

	public Map getWatchedTargets() {
		return watchedTargets;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	final void addProcess(ProcessInfo processInfo) {
		addSlowProcess(processInfo);
		addLastProcess(processInfo);

		WatchTarget watchTarget = (WatchTarget) watchedTargets.get(processInfo
				.getName());
		if (watchTarget != null) {
			watchTarget.addProcess(processInfo);
		}
	}

	final void addSlowProcess(ProcessInfo processInfo) {
		synchronized (slowProcesses) {
			ProcessInfo p = getSlowProcess(processInfo.getName());
			if (p != null) {
				// 同名的Process只保留耗时最多的那个
				if (processInfo.getSpentTime() > p.getSpentTime()) {
					removeSlowProcess(p);
					slowProcesses.add(processInfo);
				}
			} else {
				// Example with a cap of 3 holding 50, 30 and 10 ms: a new name at 20 ms first
				// evicts the 10 ms entry, which leaves 50, 30 and 20.
				if (slowProcesses.size() >= maxProcessInCategory) {
					p = getFastestProcess();
					if (p != null) {
						// 已满时移除耗时最少的Process
						removeSlowProcess(p);
					}
				}
				slowProcesses.add(processInfo);
			}
		}
	}

	final void addLastProcess(ProcessInfo processInfo) {
		synchronized (lastProcesses) {
			// The oldest entry sits at index 0, so the list works as a fixed-size queue.
			if (lastProcesses.size() >= maxProcessInCategory) {
				lastProcesses.remove(0);
			}
			lastProcesses.add(processInfo);
		}
	}

	/**
	 * 返回所有的慢速消息对象。
	 */
	public Set getSlowProcesses() {
		return slowProcesses;
	}
    /**
     * 根据消息名称获取对应的慢速消息对象。
     */
	public ProcessInfo getSlowProcess(String name) {
		synchronized (slowProcesses) {
			// Scans a snapshot array. name must not be null, because name.equals is called on it.
			Object[] arr = slowProcesses.toArray();
			for (int i = 0; i < arr.length; i++) {
				ProcessInfo p = (ProcessInfo) arr[i];
				if (name.equals(p.getName())) {
					return p;
				}
			}
			return null;
		}
	}

	public void removeSlowProcess(ProcessInfo processInfo) {
		synchronized (slowProcesses) {
			slowProcesses.remove(processInfo);
		}
	}

	/**
	 * 慢速Process中耗时最少的Process。
	 */
	public ProcessInfo getFastestProcess() {
		if (slowProcesses.size() > 0) {
			return (ProcessInfo) slowProcesses.last();
		} else {
			return null;
		}
	}

	/**
	 * 返回最近执行的Process。
	 */
	public List getLastProcesses() {
		return lastProcesses;
	}
    /**
     * 返回最近的执行的Process中指定名称的Process。
     */
	public ProcessInfo getLastProcess(String name) {
		synchronized (lastProcesses) {
			Object[] arr = lastProcesses.toArray();
			for (int i = 0; i < arr.length; i++) {
				ProcessInfo p = (ProcessInfo) arr[i];
				if (name.equals(p.getName())) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * 判断处理名为<code>name</code>，耗时<code>spentTime</code>的Process是否需要被记录。
	 */
	public boolean shouldLog(String name, long spentTime) {
		if (watchedTargets.containsKey(name)) {
			return true;
		}

		ProcessInfo p = getFastestProcess();
		if (p != null) {
			// With 50, 30 and 10 held and a cap of 3, 20 ms passes because it beats 10, while 5 ms
			// is rejected. Any time passes while the set is below the cap.
			if (spentTime > p.getSpentTime()
					|| slowProcesses.size() < maxProcessInCategory) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
}
