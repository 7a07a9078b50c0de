/*
 * Holds the state shared by leaf match rules: a level that starts at 1, an enabled flag that
 * starts true, an escape value with its on/off switch, and the compared value. All of them are
 * plain properties with no checks.
 */
package com.brivavia.dorado.data.db;

public abstract class CommonMatchRule implements MatchRule {
	private int level = 1;
	private boolean enabled = true;
	private String escapeValue;
	private boolean escapeEnabled;
	/**
	 * Null until setValue runs, either directly or through BaseMatchRule's three-argument
	 * constructor.
	 */
	private String value;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getEscapeValue() {
		return escapeValue;
	}

	public void setEscapeValue(String escapeValue) {
		this.escapeValue = escapeValue;
	}

	public boolean isEscapeEnabled() {
		return escapeEnabled;
	}

	public void setEscapeEnabled(boolean escapeEnabled) {
		this.escapeEnabled = escapeEnabled;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
