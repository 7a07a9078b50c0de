/*
 * Names the four allowed symbol shapes: circle, diamond, triangle, rect.
 */
package com.brivavia.dorado.xchart;

public enum SymbolType {
	circle, diamond, triangle, rect
}
