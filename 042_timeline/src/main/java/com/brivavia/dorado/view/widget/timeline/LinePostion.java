/*
 * The two sides, right and left, that a Line can take.
 */
package com.brivavia.dorado.view.widget.timeline;

public enum LinePostion {
	right,left
}
