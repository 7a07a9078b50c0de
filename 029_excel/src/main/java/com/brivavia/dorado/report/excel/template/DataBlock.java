/*
 * Master-detail data block. Its validate accepts only DataBlockContainer children and throws on
 * the first other sub-band it meets, in the sorted sub-band order.
 */
package com.brivavia.dorado.report.excel.template;

import java.util.Iterator;

/**
 * 主从输出上的数据块。
 * 
 */
public class DataBlock extends AbstractDataBand {

	public DataBlock(String name, String datasetId) {
		super(name, datasetId);
	}

	/**
	 * 对该带区进行校验。在DataBlock中只允许存在DataBlockContainer。
	 */
	public void validate() {
		// An empty sub-band set passes. The exception message names the first offending band.
		for (Iterator it = getSubBands().iterator(); it.hasNext();) {
			Band band = (Band) it.next();
			if (!(band instanceof DataBlockContainer)) {
				throw new IllegalArgumentException("Band [" + band.getName()
						+ "] couldn't be put in DataBlock.");
			}
		}
	}

}
