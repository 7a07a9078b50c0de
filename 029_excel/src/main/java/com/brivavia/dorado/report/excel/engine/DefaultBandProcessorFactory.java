/*
 * Picks a band processor by the band's exact runtime class from a map filled in the constructor,
 * with one processor instance per template band type. Any other class gets the
 * GenericBandProcessor. Each factory hands the same processor instance to every band of a given
 * type.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.report.excel.template.Band;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认的BandProcessorFactory实现。
 */
public class DefaultBandProcessorFactory implements BandProcessorFactory {

	private BandProcessor defaultProcessor = new GenericBandProcessor();

	private Map bandProcessors = new HashMap();

	public DefaultBandProcessorFactory() {
		// Each band class is loaded by name at most once and cached in a static field, which later
		// factories reuse.
		bandProcessors.put(rootBandClass == null ? (rootBandClass = classForName("com.brivavia.dorado.report.excel.template.RootBand")) : rootBandClass,
				new RootBandProcessor());
		bandProcessors.put(dataBandClass == null ? (dataBandClass = classForName("com.brivavia.dorado.report.excel.template.DataBand")) : dataBandClass,
				new DataBandProcessor());
		bandProcessors.put(dataRepeatorClass == null ? (dataRepeatorClass = classForName("com.brivavia.dorado.report.excel.template.DataRepeator")) : dataRepeatorClass,
				new DataRepeatorProcessor());
		bandProcessors.put(dataGroupClass == null ? (dataGroupClass = classForName("com.brivavia.dorado.report.excel.template.DataGroup")) : dataGroupClass,
				new DataGroupProcessor());
		bandProcessors.put(dataBlockClass == null ? (dataBlockClass = classForName("com.brivavia.dorado.report.excel.template.DataBlock")) : dataBlockClass,
				new DataBlockProcessor());
		bandProcessors.put(dataBlockContainerClass == null ? (dataBlockContainerClass = classForName("com.brivavia.dorado.report.excel.template.DataBlockContainer")) : dataBlockContainerClass,
				new DataBlockContainerProcessor());
	}

	public BandProcessor createBandProcessor(Band band) {
		// The lookup uses getClass, so a subclass of a mapped band type is not matched and gets
		// the default processor.
		BandProcessor bandProcess = (BandProcessor) this.bandProcessors.get(band.getClass());
		if (bandProcess == null) {
			bandProcess = defaultProcessor;
		}
		return bandProcess;
	}

	static Class rootBandClass;
	static Class dataBandClass;
	static Class dataRepeatorClass;
	static Class dataGroupClass;
	static Class dataBlockClass;
	static Class dataBlockContainerClass;

	/**
	 * A class that cannot be found surfaces as NoClassDefFoundError, with the
	 * ClassNotFoundException as its cause.
	 */
	static final Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
