package com.brivavia.dorado.data.db;

/**
 * Holds a kind that is AND or OR. Level starts at 0 here, unlike CommonMatchRule, where it starts
 * at 1.
 */
public class AndOrMatchRule implements MatchRule {
	public final static String AND = "and";
	public final static String OR = "or";

	private int level;
	private String kind;

	/**
	 * @see #AND
	 * @see #OR
	 */
	public AndOrMatchRule() {
		kind = AND;
	}

	/**
	 * @param kind
	 * @see #AND
	 * @see #OR
	 */
	public AndOrMatchRule(String kind) {
		// Stored as given, with no check against AND or OR.
		this.kind = kind;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @see #AND
	 * @see #OR
	 */
	public String getKind() {
		return kind;
	}

	/**
	 * @param kind
	 * @see #AND
	 * @see #OR
	 */
	public void setKind(String kind) {
		this.kind = kind;
	}

}
