/*
 * Base for template-specific report builders: subclasses build a JasperDesign from a Report and a
 * template stream, fill compiled reports, and name the template they handle. buildJasperReport
 * compiles the design.
 */
package com.brivavia.dorado.jreport.builder;

import com.brivavia.dorado.jreport.model.Report;

import java.io.InputStream;
import java.util.Map;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;

public abstract class AbstractReportBuilder implements ReportBuilder{

	public abstract JasperDesign buildJasperDesign(Report report,InputStream is)throws Exception;
	
	public JasperReport buildJasperReport(Report report,InputStream is)throws Exception{
		// support receives this builder's own name, so the design is built and compiled unless the
		// names differ.
		if(support(getTemplateName())){
			JasperDesign jd = buildJasperDesign(report,is);
			JasperReport jr = JasperCompileManager.compileReport(jd);
			return jr;
		}
		return null;
	}
	
	/**
	 * 获取打印所需的 jasperPrint
	 * @param map
	 * @param jasperReport
	 * @return
	 */
	public abstract JasperPrint fillReport(Map<String, Object> map, JasperReport jasperReport);
	
	public boolean support(String templateName) {
		if(getTemplateName().equals(templateName)){
			return true;
		}
		return false;
	}
	
	public abstract String getTemplateName();
}
