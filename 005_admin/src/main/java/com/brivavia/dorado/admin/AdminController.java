/*
 * Base for admin page controllers: it checks access through the checker that AccessCheckerManager
 * returns for the AdminAccessChecker class name, and renders locale-specific Velocity templates.
 * Subclasses build a context with getVelocityContext, which carries the request and the escaped
 * messages, and pass it with a template name to writeResponse.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.MessageHelper;
import com.brivavia.dorado.common.VelocityHelper;
import com.brivavia.dorado.i18n.LocaleHelper;
import com.brivavia.dorado.security.AccessChecker;
import com.brivavia.dorado.security.AccessCheckerManager;
import com.brivavia.dorado.security.AccessDeniedException;
import com.brivavia.dorado.utils.StringHelper;

import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public abstract class AdminController extends Controller {

	private static final String ACCESS_CHECKER = "com.brivavia.dorado.admin.AdminAccessChecker";

	/**
	 * The current DoradoContext and the action are handed to the checker. Nothing is returned, so
	 * a denial surfaces only as a thrown AccessDeniedException.
	 */
	protected void checkAccess(Action action, HttpServletRequest request,
			HttpServletResponse response) throws AccessDeniedException {
		AccessChecker checker = AccessCheckerManager
				.getAccessChecker(ACCESS_CHECKER);
		DoradoContext context = DoradoContext.getContext();
		checker.checkAccess(context, action);
	}

	protected VelocityContext getVelocityContext(HttpServletRequest request) {
		VelocityContext context = new VelocityContext();
		context.put("request", request);

		// Each queued message is HTML-escaped and the messages are joined with <br>; the "message"
		// key is added only when there is at least one message.
		List msgs = MessageHelper.getMessages(request);
		int msize = msgs.size();
		if (msize > 0) {
			StringBuffer msg = new StringBuffer();
			context.put("message", msg);

			for (int i = 0; i < msize; i++) {
				if (i > 0) {
					msg.append("<br>");
				}
				msg.append(escapeHTML(StringHelper.toValidString(msgs.get(i))));
			}
		}
		return context;
	}

	private Object escapeHTML(String s) {
		return StringEscapeUtils.escapeHtml(StringHelper.validate(s));
	}

	protected Template getTemplate(String template) throws Exception {
		Locale locale = LocaleHelper.getDefaultLocale();
		StringBuffer path = new StringBuffer("com/brivavia/dorado/admin/");
		path.append(locale.getLanguage());
		path.append('_');
		path.append(locale.getCountry());
		path.append('/');
		path.append(template);

		return VelocityHelper.getTemplate(path.toString());
	}

	/**
	 * The template path depends on the default locale, not the request's. The no-cache header is
	 * added before the writer is fetched and the template is merged into it.
	 */
	protected void writeResponse(String template, VelocityContext context,
			HttpServletResponse response) throws Exception {
		Template t = getTemplate(template);

		String contentType = "text/html; charset=UTF-8";
		response.setContentType(contentType);
		response.addHeader("cache-control", "no-cache");
		PrintWriter writer = response.getWriter();
		t.merge(context, writer);
	}
}
