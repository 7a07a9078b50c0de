/*
 * Makes the abstract band processor instantiable, adding nothing to the behaviour it inherits.
 */
package com.brivavia.dorado.report.excel.engine;

public class GenericBandProcessor extends AbstractBandProcessor {
}
