/*
 * Serves the request that fills a report compiled earlier by ReportBuildController. It reads the
 * parameter map and the compiled report from the session, then removes both so they can be used
 * only once. It finds the builder again by the stored template name and has it fill the report.
 * The resulting JasperPrint is written as a Java-serialized byte stream. A build call must come
 * first in the same session.
 */
package com.brivavia.dorado.jreport.controller;

import com.brivavia.dorado.core.Configure;
import com.brivavia.dorado.jreport.builder.AbstractReportBuilder;
import com.brivavia.dorado.web.DoradoContext;
import com.brivavia.dorado.web.resolver.AbstractResolver;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.springframework.web.servlet.ModelAndView;

public class ReportDataResolver extends AbstractResolver{
	 /**
	  * Read from configuration when the class loads; a missing or non-numeric value makes parseInt
	  * throw and class initialization fail.
	  */
	 public static int pageSize=Integer.parseInt(Configure.getString("jreport.pageSize"));
	 private ReportBuildController reportBuildController;
	@Override
	protected ModelAndView doHandleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpSession session=DoradoContext.getAttachedRequest().getSession();
		// Without a prior build call in this session, dsParameter is null here.
		Map<String,Object> dsParameter=(Map<String, Object>) session.getAttribute(ReportBuildController.REPORT_DS_PARAMETER_KEY);
		String uuid=(String) dsParameter.get(ReportBuildController.REPORT_UUID_KEY);
		JasperReport jasperReport=(JasperReport) session.getAttribute(uuid);
		// Both entries are removed before filling, so a repeated request cannot reuse the same
		// report or parameters.
		session.removeAttribute(ReportBuildController.REPORT_DS_PARAMETER_KEY);
		session.removeAttribute(uuid);
		String reportTemplate=(String) dsParameter.get("reportTemplate");
		// The injected controller must be set through setReportBuildController before any request
		// arrives.
		AbstractReportBuilder reportBuilder=reportBuildController.getReportBuilder(reportTemplate);
		if(reportBuilder!=null){
			JasperPrint jasperPrint=reportBuilder.fillReport(dsParameter, jasperReport);
			
			//************************序列化后交给applet使用************************//
	        response.setHeader("Content-Type", "application/octet-stream;");  
	        response.setHeader("Accept-Ranges", "bytes");
	        
	        // Serializes into memory first so the exact byte count is known for Content-Length
	        // before the body is written.
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        ObjectOutputStream oos = new ObjectOutputStream(baos);
	        oos.writeObject(jasperPrint);
	        oos.flush();
	        oos.close();
	        response.setHeader("Content-Length",	String.valueOf(baos.toByteArray().length));
	        baos.writeTo(response.getOutputStream());
	        // A null ModelAndView tells Spring MVC the response is already written and no view
	        // should be rendered.
	        return null;
	        //************************序列化后交给applet使用************************//
		}else{
			// The session entries have already been removed by this point, so the build step must
			// run again before a retry.
			throw new IllegalArgumentException("报表模板["+reportTemplate+"]处理类不存在");
		}
	}

	public ReportBuildController getReportBuildController() {
		return reportBuildController;
	}

	public void setReportBuildController(ReportBuildController reportBuildController) {
		this.reportBuildController = reportBuildController;
	}

}
