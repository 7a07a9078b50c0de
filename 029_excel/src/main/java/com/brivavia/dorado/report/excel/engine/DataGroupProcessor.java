/*
 * Narrows each repetition of a data group to records whose group field equals the dataset's value
 * for that field, then repeats the band as DataRepeatorProcessor does. The filter is stored under
 * recordFilter. plus the dataset id and wraps the filter already stored there, so nested groups
 * combine. The earlier filter is put back after the repetition.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.report.excel.template.AbstractDataBand;
import com.brivavia.dorado.report.excel.template.DataGroup;
import com.brivavia.dorado.report.excel.template.Template;

import java.util.Map;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * DataGroup处理器。
 * 
 */
public class DataGroupProcessor extends DataRepeatorProcessor {

	protected void repeatBand(AbstractDataBand band, Template template, WritableWorkbook workbook,
			WritableSheet sheet, Context context) throws Exception {
		DataGroup dataBand = (DataGroup) band;
		Map datasetMap = context.getDatasetMap();
		Dataset dataset = (Dataset) datasetMap.get(dataBand.getDatasetId());
		String dataSetId = dataset.getId();

		String attrName = "recordFilter." + dataSetId;
		RecordFilter originRecordFilter = (RecordFilter) context.getAttribute(attrName);
		DataGroupRecordFilter recordFilter = new DataGroupRecordFilter(dataBand, originRecordFilter, dataBand
				.getFieldName());

		recordFilter.setValue(dataset.getValue(recordFilter.getGroupField()));
		context.setAttribute(attrName, recordFilter);

		super.repeatBand(band, template, workbook, sheet, context);

		// Restoring the outer filter lets later repetitions and enclosing bands use it again
		// instead of this group's filter.
		context.setAttribute(attrName, originRecordFilter);
	}

}
