package com.brivavia.dorado.jreport.builder;

import org.springframework.stereotype.Service;

/**
 * Builds exactly like the grid builder, but is selected by the template name "FormGrid".
 */
@Service
public class SingleFormGridTemplateReportBuilder extends SingleDataGridTemplateReportBuilder{

	@Override
	public String getTemplateName() {
		return "FormGrid";
	}
	
}
