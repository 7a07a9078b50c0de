/*
 * Accumulates statistics for one watched process name: a window of the latest ten entries, plus
 * running figures that cover every entry ever added. addProcess updates all of them under the list
 * lock, and getLast reads the newest entry in the window.
 */
package com.brivavia.dorado.common.monitor;

import java.util.List;
import java.util.Vector;

/**
 * 该类用于追踪web系统中的某一个通道（如一个Model或View）的使用情况。
 */
public class WatchTarget {
	private List processes;
	private String type;
	private String name;
	private long count;
	private long interval;
	private long average;
	private ProcessInfo minimium;
	private ProcessInfo maximium;
	private ProcessInfo first;
	private String description;

	public WatchTarget(String type, String name) {
		this.type = type;
		this.name = name;

		processes = new Vector();
	}

	public List getProcesses() {
		return processes;
	}

	public void addProcess(ProcessInfo processInfo) {
		synchronized (processes) {
			int size = processes.size();
			if (size >= 10) {
				processes.remove(0);
			}
			processes.add(processInfo);

			// The first entry seeds first, minimum, maximum and average. On ties, a later entry
			// replaces the minimum or maximum.
			if (count == 0) {
				first = processInfo;
				minimium = processInfo;
				maximium = processInfo;
				average = processInfo.getSpentTime();
			} else {
				long spentTime = processInfo.getSpentTime();
				if (spentTime <= minimium.getSpentTime()) {
					minimium = processInfo;
				}
				if (spentTime >= maximium.getSpentTime()) {
					maximium = processInfo;
				}

				// Integer running mean: for example, an average of 100 over 2 entries plus a new
				// 130 gives (200 + 130) / 3 = 110.
				average = (average * count + spentTime) / (count + 1);
			}
			count++;
			// Mean gap in milliseconds since the first entry: for example, first at 0 and the
			// fourth at 3000 gives 750.
			interval = (processInfo.getTime() - first.getTime()) / count;
		}
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public long getCount() {
		return count;
	}

	public long getAverage() {
		return average;
	}

	public long getInterval() {
		return interval;
	}

	public ProcessInfo getMinimium() {
		return minimium;
	}

	public ProcessInfo getMaximium() {
		return maximium;
	}

	public ProcessInfo getFirst() {
		return first;
	}

	public ProcessInfo getLast() {
		synchronized (processes) {
			int size = processes.size();
			if (size > 0) {
				return (ProcessInfo) processes.get(size - 1);
			} else {
				return null;
			}
		}
	}

	public String getDescription() {
		return description;
	}

}
