/*
 * Holds an integer position that callers set directly or move forward one step at a time with
 * advance.
 */
package com.brivavia.dorado.report.excel.engine;

final class PositionTracker {
	private int steps;

	private int position;

	public PositionTracker() {
	}

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void advance() {
		steps += 1;
		position += 1;
	}

}
