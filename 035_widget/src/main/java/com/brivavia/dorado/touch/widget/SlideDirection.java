/*
 * Four slide directions; Layer starts with r2l.
 */
package com.brivavia.dorado.touch.widget;

public enum SlideDirection {
	l2r, //
	r2l, //
	t2b, //
	b2t
}
