/*
 * Holds one timed run: a name, its spent time, an optional description and a time stamp. The time
 * stamp defaults to the moment of construction, in epoch milliseconds, and Category, WatchTarget
 * and the saved file all read these fields.
 */
package com.brivavia.dorado.common.monitor;

public class ProcessInfo {
	private String name;
	private long time;
	private long spentTime;
	private String description;

	public ProcessInfo() {
		time = System.currentTimeMillis();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getSpentTime() {
		return spentTime;
	}

	public void setSpentTime(long spentTime) {
		this.spentTime = spentTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
