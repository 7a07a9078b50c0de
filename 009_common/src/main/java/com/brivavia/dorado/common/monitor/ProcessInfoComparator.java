/*
 * Orders ProcessInfo by spent time, largest first, and equal spent times compare as 0.
 */
package com.brivavia.dorado.common.monitor;

import java.util.Comparator;

/**
 * 用于给数组中的Process对象排序的Comparator。以Process对象的耗时为标准进行排序。
 */
public class ProcessInfoComparator implements Comparator {
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else {
			return false;
		}
	}

	public int compare(Object obj1, Object obj2) {
		ProcessInfo p1 = (ProcessInfo) obj1;
		ProcessInfo p2 = (ProcessInfo) obj2;
		// Example: p1 at 30 and p2 at 50 give 20, so 50 sorts before 30.
		return (int) (p2.getSpentTime() - p1.getSpentTime());
	}
}
