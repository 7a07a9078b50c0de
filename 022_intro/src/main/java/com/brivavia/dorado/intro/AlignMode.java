/*
 * Five alignment choices; unlike PositionMode, it also offers center.
 */
package com.brivavia.dorado.intro;

public enum AlignMode {

	left,
	top,
	center,
	right,
	bottom
}
