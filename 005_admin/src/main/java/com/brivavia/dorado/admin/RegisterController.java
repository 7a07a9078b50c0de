/*
 * Drives the admin registration flow for a product license. doAction sends licensed installs to
 * the thanks page and others to the license page. doSubmitApplyForm validates the form and stores
 * it, with generated system details, in a session map under ATTRIBUTE_APPLY_INFO. doShowApplyForm
 * and doSendApplyForm read that map back, so a submission must come before sending. Handlers that
 * render their own Velocity template return null, and the rest return a named forward.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.DoradoAbout;
import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.common.MessageHelper;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.cache.CacheUtils;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.codec.EscapeUtils;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.VelocityContext;

public class RegisterController extends AdminController {
	public static final String ATTRIBUTE_APPLY_INFO = "com.brivavia.dorado.license.applyInfo";
	/**
	 * Seeker instance created on first use by getSystemInfoSeeker and then shared by every caller,
	 * since the field is static.
	 */
	private static SystemInfoSeeker sic;

	/**
	 * Loads the implementation class by name through CacheUtils and creates it with its
	 * no-argument constructor on the first call only. Later calls return the cached instance, and
	 * a load or construction failure surfaces as the declared exceptions.
	 */
	private static SystemInfoSeeker getSystemInfoSeeker()
			throws IllegalAccessException, InstantiationException {
		if (sic == null) {
			Class seekerClass = CacheUtils.getClass("com.brivavia.dorado.admin.SystemInfoSeekerImpl");
			sic = (SystemInfoSeeker) seekerClass.newInstance();
		}
		return sic;
	}

	public ActionForward doAction(Action action, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (DoradoAbout.isLicensed()) {
			return action.findForward("thanks");
		} else {
			return action.findForward("showLicense");
		}
	}

	public ActionForward doShowLicense(Action action, HttpServletRequest request, HttpServletResponse response) throws Exception {
		VelocityContext context = getVelocityContext(request);
		context.put("productType", DoradoAbout.getProductType());
		writeResponse("register-license.html", context, response);
		return null;
	}

	/**
	 * Refills the form from an earlier submission so a user sent back keeps their entries. An
	 * empty map stands in when nothing is stored, so the template always receives a "form".
	 */
	public ActionForward doShowApplyForm(Action action, HttpServletRequest request, HttpServletResponse response) throws Exception {
		VelocityContext context = getVelocityContext(request);
		Map map = (Map) request.getSession().getAttribute(ATTRIBUTE_APPLY_INFO);
		if (map == null) map = new HashMap();
		context.put("form", map);
		context.put("messages", MessageHelper.getMessages(request));
		writeResponse("register-applyform.html", context, response);
		return null;
	}

	public ActionForward doSubmitApplyForm(Action action, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A new map replaces any earlier one in the session before validation, so the back forward
		// shows exactly the values from this request.
		Map map = new HashMap();
		request.getSession().setAttribute(ATTRIBUTE_APPLY_INFO, map);

		// Every parameter is re-encoded from the configured request charset to UTF-8 before it is
		// stored or checked.
		String reqCharset = Setting.getString("common.requestCharsetName");
		String charset = "UTF-8";
		String productType = StringHelper.translate(request.getParameter("productType"), reqCharset, charset);
		String userName = StringHelper.translate(request.getParameter("userName"), reqCharset, charset);
		String purpose = StringHelper.translate(request.getParameter("purpose"), reqCharset, charset);
		String projectName = StringHelper.translate(request.getParameter("projectName"), reqCharset, charset);
		String company = StringHelper.translate(request.getParameter("company"), reqCharset, charset);
		String email = StringHelper.translate(request.getParameter("email"), reqCharset, charset);
		String tel = StringHelper.translate(request.getParameter("tel"), reqCharset, charset);
		String address = StringHelper.translate(request.getParameter("address"), reqCharset, charset);
		String comment = StringHelper.translate(request.getParameter("comment"), reqCharset, charset);

		map.put("productType", productType);
		map.put("userName", userName);
		map.put("purpose", purpose);
		map.put("projectName", projectName);
		map.put("company", company);
		map.put("email", email);
		map.put("tel", tel);
		map.put("address", address);
		map.put("comment", comment);

		// needBack gathers both the email problem and the missing-field count, so every message is
		// added before a single redirect. userName, purpose, company, email, tel and address are
		// required, while productType, projectName and comment may be blank. For example, a blank
		// tel and address give missCount 2.
		boolean needBack = false;
		int missCount = 0;
		if (StringHelper.isEmpty(userName)) missCount ++;
		if (StringHelper.isEmpty(purpose)) missCount ++;
		if (StringHelper.isEmpty(company)) missCount ++;
		if (StringHelper.isEmpty(email)) {
			missCount ++;
		} else {
			boolean invalid = false;
			// The email passes only if it has an '@' and a '.' and neither is the first character.
			// "a@b" fails because it has no dot, and "@x.y" fails because at is 0.
			int at = email.indexOf("@");
			int dot = email.indexOf(".");
			if (at < 1 || dot < 1) invalid = true; 
			if (invalid) {
				MessageHelper.addMessage(request, "请您确保填入了正确的电子邮件地址, 否则您将无法受到Examplesoft寄出的授权文件!");
				needBack = true;
			}
		}
		if (StringHelper.isEmpty(tel)) missCount ++;
		if (StringHelper.isEmpty(address)) missCount ++;
		if (missCount > 0) {
			MessageHelper.addMessage(request, new StringBuffer().append("请填入剩余的")
					.append(missCount).append("个的必填项!").toString());
			needBack = true;
		}
		
		if (needBack) {
			return action.findForward("back");
		}
		
		try {
			// checkKey lies in 0..254, since Math.random() is below 1. It is passed to the seeker
			// and also stored in the map beside the resulting productKey.
			int checkKey = (int) (Math.random() * 255);
			String info = getSystemInfoSeeker().getSystemInfo(checkKey);
			map.put("productKey", info);
			map.put("checkKey", Integer.toString(checkKey));
			map.put("doradoVersion", DoradoAbout.getVersion());
			map.put("osName", System.getProperty("os.name"));
			map.put("osVersion", System.getProperty("os.version"));
			map.put("applyTime", Long.toString(System.currentTimeMillis()));
		} catch (Exception ex) {
			// Any failure here, including loading the seeker, becomes this fixed message and the
			// original cause is not attached.
			throw new RuntimeException("Generate apply information error!");
		}

		// The send-mode page shows the completed map, which now holds both the user fields and the
		// generated ones.
		VelocityContext context = getVelocityContext(request);
		context.put("form", map);
		writeResponse("register-sendmode.html", context, response);
		return null;
	}

	public ActionForward doSendApplyForm(Action action, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only "webpost" contacts the remote service. Any other value, including a missing one,
		// just reports success "true".
		String sendMode = request.getParameter("sendMode");
		VelocityContext context = getVelocityContext(request);
		context.put("sendMode", sendMode);

		if ("webpost".equals(sendMode)) {
			// Joins every session entry as name=escaped value, each followed by '&', so the body
			// ends with a trailing '&'. HashMap gives no fixed order for the pairs.
			StringBuffer params = new StringBuffer();
			Map map = (Map) request.getSession().getAttribute(ATTRIBUTE_APPLY_INFO);
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				String value = (String) map.get(name);
				params.append(new StringBuffer().append(name).append("=").append(EscapeUtils.escape(value)).toString());
				params.append('&');
			}

			// The target comes from the admin.licenseApplyUrl setting, with the built-in address
			// as its default.
			URL destURL = new URL(Setting.getString("admin.licenseApplyUrl", "http://203.0.113.10/service/license.apply.d"));
			HttpURLConnection urlConn = (HttpURLConnection) destURL.openConnection();
			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");  
			urlConn.setRequestProperty("Content-length", Integer.toString(params.length())); 
			// The body is written and the writer closed before the response is read, which
			// completes the POST request.
			Writer writer = new BufferedWriter(new OutputStreamWriter(urlConn.getOutputStream()));
			writer.write(params.toString());
			writer.flush();
			writer.close();
			try {
				// Expects an XML reply with success and message nodes under response. Any read,
				// parse or missing-node exception is caught below and shown instead.
				InputStream in = urlConn.getInputStream();
				XmlDocument xmlDoc = XmlFactory.createXmlBuilder().buildDocument(in);
				in.close();
				XmlNode successNode = xmlDoc.getNodeByXPath("//response/success");
				XmlNode messageNode = xmlDoc.getNodeByXPath("//response/messsage");
				context.put("success", successNode.getContent());
				context.put("webpost_message", messageNode.getContent());
			} catch (Exception ex) {
				// Builds an HTML-formatted report for the page: the exception class, its message,
				// and one indented line per stack frame.
				context.put("success", "false");
				StringBuffer message = new StringBuffer();
				message.append(new StringBuffer().append(ex.getClass().getName()).append(": ").append(StringHelper.validate(ex.getMessage())).toString());
				message.append("<br>\n");
				StackTraceElement[] elements = ex.getStackTrace();
				for (int i=0; i<elements.length; i++) {
					StackTraceElement element = elements[i];
					message.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;at&nbsp;");
					message.append(element.toString());
					message.append("<br>\n");
				}
				context.put("webpost_message", message.toString());
				ex.printStackTrace();
			}
			// Runs after both the successful and the failed read.
			urlConn.disconnect();
		} else {
			context.put("success", "true");
		}
		writeResponse("register-finish.html", context, response);
		return null;
	}

	public ActionForward doDownloadApplyForm(Action action, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Each call creates a new DownloadApplyFormController and returns its result unchanged.
		DownloadApplyFormController dc = new DownloadApplyFormController();
		return dc.doDownload(action, request, response);
	}

	public ActionForward doThanks(Action action, HttpServletRequest request, HttpServletResponse response) throws Exception {
		VelocityContext context = getVelocityContext(request);
		// Shows the license details that the seeker reports.
		Map licenseInfo = getSystemInfoSeeker().getLicenseInfo();
		context.put("license", licenseInfo);
		writeResponse("register-thanks.html", context, response);
		return null;
	}
}
