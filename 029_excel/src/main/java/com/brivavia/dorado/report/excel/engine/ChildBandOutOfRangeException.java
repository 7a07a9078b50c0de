/*
 * Checked exception with no state of its own, so callers must catch or declare it.
 */
package com.brivavia.dorado.report.excel.engine;

@SuppressWarnings("serial")
public class ChildBandOutOfRangeException extends Exception {
}
