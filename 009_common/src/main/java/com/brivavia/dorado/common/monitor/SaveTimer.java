/*
 * Runs on a fixed interval and writes the performance file only when PerformanceLogger reports
 * unsaved changes or no file yet.
 */
package com.brivavia.dorado.common.monitor;

import com.brivavia.dorado.utils.SynchroTimer;

final class SaveTimer extends SynchroTimer {
	public SaveTimer(long interval) {
		super(interval);
	}

	protected final void execute() {
		if (PerformanceLogger.needSave()) {
			PerformanceLogger.save();
		}
	}
}
