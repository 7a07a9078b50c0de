/*
 * Contract for rules that carry a readable and writable integer level.
 */
package com.brivavia.dorado.data.db;

public interface MatchRule {

	public int getLevel();

	public void setLevel(int level);

}
