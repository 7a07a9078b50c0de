/*
 * The five states a Line can carry; none is its default.
 */
package com.brivavia.dorado.view.widget.timeline;

public enum LineState {
	none,complete,
	error,warning,proceed;
}
