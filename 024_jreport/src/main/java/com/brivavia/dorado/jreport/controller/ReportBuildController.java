/*
 * Parses a JSON report description, picks a builder whose support() accepts its template, compiles
 * a JasperReport from that template resource, and keeps both the data-source parameter map and the
 * compiled report in the HTTP session. The random UUID it returns is the session attribute name
 * for the compiled report. The builder list is gathered in setApplicationContext, so
 * getReportBuilder depends on that call having run first. The parameter map goes into the session
 * even when no builder or readable template is found, but the UUID key is only added to it when
 * compilation returns a report.
 */
package com.brivavia.dorado.jreport.controller;

import com.brivavia.dorado.annotation.Expose;
import com.brivavia.dorado.jreport.builder.AbstractReportBuilder;
import com.brivavia.dorado.jreport.model.Report;
import com.brivavia.dorado.web.DoradoContext;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JasperReport;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Controller;

@Controller("jreport.reportBuildController")
public class ReportBuildController implements ApplicationContextAware {
	/**
	 * Session attribute name for the data-source parameter map.
	 */
	public static final String REPORT_DS_PARAMETER_KEY="jreport_ds_parameter_key";
	/**
	 * Key inside the parameter map that holds the UUID of the compiled report.
	 */
	public static final String REPORT_UUID_KEY="jreport_uuid_key";
	
	public Collection<AbstractReportBuilder> reportBuilderContainer;
	public ApplicationContext applicationContext;
	
	@Expose
	public String buildJasperReport(String reportPrameter,Map<String,Object> dsParameter) throws Exception{
		String uuid=UUID.randomUUID().toString();
		HttpSession session=DoradoContext.getAttachedRequest().getSession();
		InputStream inputStream=null;
		try {
			ObjectMapper objectMapper=new ObjectMapper();
			Report report=objectMapper.readValue(reportPrameter, Report.class);
			String reportTemplate=report.getReportTemplate();
			AbstractReportBuilder reportBuilder=getReportBuilder(reportTemplate);
			// Keeps the template name as the caller sent it, before the Grid/FormGrid rewrite
			// below, so a later lookup with getReportBuilder finds the same builder; for example
			// "Grid" stays "Grid" here while the resource loaded is
			// classpath:SingleDataGridTemplate.jrxml.
			dsParameter.put("reportTemplate", reportTemplate);
			dsParameter.put("userData", report.getUserData());
			
			session.setAttribute(REPORT_DS_PARAMETER_KEY, dsParameter);
			if(reportBuilder!=null){
				// Only these two shorthand names are rewritten; any other value is passed to
				// getResource as a Spring resource location unchanged.
				if("Grid".equals(reportTemplate)){
					reportTemplate="classpath:SingleDataGridTemplate.jrxml";
				}
				if("FormGrid".equals(reportTemplate)){
					reportTemplate="classpath:SingleFormDataGridTemplate.jrxml";
				}
				Resource resource=applicationContext.getResource(reportTemplate);
				// When the template is missing or unreadable nothing is compiled, yet the UUID is
				// still returned with no session entry under it.
				if(resource.exists() && resource.isReadable()){
					inputStream=resource.getInputStream();
					JasperReport jasperReport=reportBuilder.buildJasperReport(report, inputStream);
					if(jasperReport!=null){
						dsParameter.put(REPORT_UUID_KEY, uuid);
						session.setAttribute(uuid, jasperReport);
					}
				}
			}
		}finally{
			// Closed in finally so the template stream is released even if the builder throws.
			if(inputStream!=null){
				inputStream.close();
			}
		}
		return uuid;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext=applicationContext;
		// The builders are fetched once, when the context is set; beans added later are not seen.
		reportBuilderContainer=applicationContext.getBeansOfType(AbstractReportBuilder.class).values();
	}
	
	public AbstractReportBuilder getReportBuilder(String reportTemplate){
		for(AbstractReportBuilder builder:reportBuilderContainer){
			// The first builder that accepts the name wins, in the iteration order of the beans
			// map; null means no builder matched.
			if(builder.support(reportTemplate)){
				return builder;
			}
		}
		return null;
	}

}
