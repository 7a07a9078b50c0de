/*
 * Supplies the BandProcessor that will render a given template band.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.report.excel.template.Band;

public abstract interface BandProcessorFactory {
	public abstract BandProcessor createBandProcessor(Band band);
}
