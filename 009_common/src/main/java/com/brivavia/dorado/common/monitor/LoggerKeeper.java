/*
 * Timer subclass whose execute saves PerformanceLogger only when needSave reports pending data.
 */
package com.brivavia.dorado.common.monitor;

import com.brivavia.dorado.utils.SynchroTimer;

class LoggerKeeper extends SynchroTimer {

	public LoggerKeeper(long interval) {
		super(interval);
	}

	protected void execute() {
		if (PerformanceLogger.needSave()) {
			PerformanceLogger.save();
		}
	}
}
