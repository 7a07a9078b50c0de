/*
 * Contract for turning a Report model and a template stream into a JasperDesign, or into a
 * compiled JasperReport.
 */
package com.brivavia.dorado.jreport.builder;

import com.brivavia.dorado.jreport.model.Report;

import java.io.InputStream;

import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;

public interface ReportBuilder {

	
	public JasperDesign buildJasperDesign(Report report,InputStream is)throws Exception;
	
	public JasperReport buildJasperReport(Report report,InputStream is)throws Exception;
}
