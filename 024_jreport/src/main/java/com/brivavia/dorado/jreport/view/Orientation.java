/*
 * Lists the page orientations for a JReport; Portrait is its default.
 */
package com.brivavia.dorado.jreport.view;

public enum Orientation {

	Portrait, //纵向
	Landscape
	;
}
