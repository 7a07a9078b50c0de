/*
 * Computes display widths and absolute indexes for a WatchTarget's retained processes. The
 * constructor fixes a spent-time range from the minimum, maximum and first entries, and getWidth
 * maps a time linearly onto that range.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.common.monitor.ProcessInfo;
import com.brivavia.dorado.common.monitor.WatchTarget;

public class WatchTargetDetailUtils {
	public static final int FIXED_WIDTH = 150;
	public static final int VARIABLE_WIDTH = 500;

	private WatchTarget watchTarget;
	/**
	 * The range stays 0..0 when the minimum or maximum entry is absent.
	 */
	private long variableRangeMin;
	private long variableRangeMax;

	public WatchTargetDetailUtils(WatchTarget watchTarget) {
		this.watchTarget = watchTarget;

		ProcessInfo max = watchTarget.getMaximium();
		ProcessInfo min = watchTarget.getMinimium();
		if (max != null && min != null) {
			variableRangeMin = min.getSpentTime();
			variableRangeMax = max.getSpentTime();
		}
		// Widens the range so that it also covers the first process's time.
		if (watchTarget.getFirst() != null) {
			long first = watchTarget.getFirst().getSpentTime();
			if (first > variableRangeMax) variableRangeMax = first;
			else if (first < variableRangeMin) variableRangeMin = first;
		}
	}

	/**
	 * Turns position i in the retained list into an overall ordinal. With a count of 120 and 50
	 * retained, i=0 gives 70.
	 */
	public long getIndex(long i) {
		return watchTarget.getCount() - watchTarget.getProcesses().size() + i;
	}

	public int getWidth(ProcessInfo process) {
		long spentTime = process.getSpentTime();
		return getWidth(spentTime);
	}

	/**
	 * The result is 150 plus 500*(t-min)/(max-min), computed with long integer division. For min
	 * 100, max 600 and t 350, it gives 150+250=400. An empty range gives 150, and times outside
	 * the range fall below 150 or above 650.
	 */
	public int getWidth(long spentTime) {
		float offset = 0;
		if (variableRangeMax != variableRangeMin) {
			offset = VARIABLE_WIDTH * (spentTime - variableRangeMin) / (variableRangeMax - variableRangeMin);
		}
		return (int) (FIXED_WIDTH + offset);
	}
}
