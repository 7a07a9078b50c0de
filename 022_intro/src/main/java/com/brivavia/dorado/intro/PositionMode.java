/*
 * Four tooltip sides, used by Intro's deprecated tooltipPosition; no center value.
 */
package com.brivavia.dorado.intro;

public enum PositionMode {

	left,
	top,
	right,
	bottom
}
