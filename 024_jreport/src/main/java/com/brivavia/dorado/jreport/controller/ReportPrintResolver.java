/*
 * Answers with a small HTML page whose body holds an applet element. The applet's class, codebase
 * and archive come from configuration. Its REPORT_URL parameter points at the configured report
 * address, carrying the session id and the request's uuid parameter. The four configuration values
 * are read once, when the resolver instance is created.
 */
package com.brivavia.dorado.jreport.controller;

import com.brivavia.dorado.core.Configure;
import com.brivavia.dorado.web.resolver.AbstractResolver;

import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ReportPrintResolver extends AbstractResolver{
	/**
	 * Read per instance at construction, not on each request.
	 */
	private String appletClass=Configure.getString("jreport.applet.class");
	private String codeBase=Configure.getString("jreport.applet.codeBase");
	private String archiveUrl=Configure.getString("jreport.applet.archiveUrl");
	private String reportUrl=Configure.getString("jreport.applet.reportUrl");
	
	@Override
	protected ModelAndView doHandleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		response.setContentType("text/html; charset=UTF-8");
		StringBuffer sb=new StringBuffer();
		sb.append("<html>");sb.append("\n");
		sb.append("<head>");sb.append("\n");
        sb.append("<title>打印</title>");sb.append("\n");
        sb.append("</head>");sb.append("\n");
        sb.append("<body style=\"margin:0\">");sb.append("\n");
        sb.append(buildAppletHtml(request, response));sb.append("\n");
        sb.append("</body>");sb.append("\n");
        sb.append("</html>");
        PrintWriter pw=response.getWriter();
		pw.write(sb.toString());
		pw.flush();
		pw.close();
        return null;
	}
	
	/**
	 * 生成加载打印applet的HTML片段，报表地址中带上会话id和报表uuid
	 */
	protected StringBuffer buildAppletHtml(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
        String url=reportUrl;
		
		// getSession() with no argument creates a session when none exists, so this branch runs on
		// each request.
		if(request.getSession()!=null){
			String uuid=request.getParameter("uuid");
			if(uuid!=null){
				// When no uuid parameter is present, string concatenation below appends the
				// literal text "null".
				uuid=URLEncoder.encode(uuid, "UTF-8");
			}
			// For example, reportUrl "/report.d", session "ABC" and uuid "u1" give
			// "/report.d;jsessionid=ABC?uuid=u1". The path parameter ties the applet's request to
			// this session without relying on a cookie.
			url+=";jsessionid="+request.getSession().getId()+"?uuid="+uuid;
		}
		StringBuffer sb=new StringBuffer();
		sb.append("<APPLET ID=\"PrinterApplet\" CODE=\""+appletClass+"\" CODEBASE=\""+codeBase+"\" ARCHIVE=\""+archiveUrl+"\" WIDTH=\"100%\" HEIGHT=\"100%\" MAYSCRIPT=\"true\" ALT=\"打印控件运行时需要JRE1.6或以上版本\">");
		sb.append("\n");
		sb.append("<param name=\"REPORT_URL\" value=\""+url+"\" />");
		sb.append("\n");
		sb.append("<h2>打印控件运行时需要JRE1.6或以上版本<h2>");
		sb.append("\n");
		sb.append("</APPLET>");
		sb.append("\n");
		return sb;
    }

}
