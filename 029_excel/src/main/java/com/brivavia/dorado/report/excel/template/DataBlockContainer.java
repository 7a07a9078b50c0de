/*
 * Container for side-by-side data blocks. validate throws IllegalArgumentException on the first
 * sub-band, in sorted order, that is not a DataBlock.
 */
package com.brivavia.dorado.report.excel.template;

import java.util.Iterator;

/**
 * 用于容纳多个并列的数据块的数据区带容器。
 */
public class DataBlockContainer extends AbstractDataBand {

	public DataBlockContainer(String name, String datasetId) {
		super(name, datasetId);
	}

	/**
	 * 对该带区进行校验。在DataBlockContainer中只允许存在DataBlock。
	 */
	public void validate() {
		for (Iterator it = getSubBands().iterator(); it.hasNext();) {
			Band band = (Band) it.next();
			if (!(band instanceof DataBlock)) {
				throw new IllegalArgumentException("Band [" + band.getName()
						+ "] couldn't be put in DataBlockContainer.");
			}
		}
	}
}
