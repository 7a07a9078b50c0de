/*
 * Handles login and logout for the admin pages and renders the login page. preformLogin checks the
 * submitted user name and password against AccountConfig. On success it moves the existing
 * session's attributes into a new session and stores the User under the key AdminAccessChecker
 * reads. Logout removes only that key. The instance methods login and logout delegate to the
 * static preform methods.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.impl.AbstractAccessController;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.common.MessageHelper;
import com.brivavia.dorado.common.VelocityHelper;
import com.brivavia.dorado.i18n.LocaleHelper;
import com.brivavia.dorado.utils.StringHelper;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class AdminAccessController extends AbstractAccessController {

	private static final String SESSION_KEY_PREFIX = AdminAccessController.class
			.getName();

	public static final String LAST_REQ_SESSION_KEY = SESSION_KEY_PREFIX
			+ ".lastRequest";

	/**
	 * Templates are looked up by the default locale, e.g. a locale of zh_CN gives
	 * com/brivavia/dorado/admin/zh_CN/login.html.
	 */
	private Template getTemplate(String template) throws Exception {
		Locale locale = LocaleHelper.getDefaultLocale();
		StringBuffer path = new StringBuffer("com/brivavia/dorado/admin/");
		path.append(locale.getLanguage());
		path.append('_');
		path.append(locale.getCountry());
		path.append('/');
		path.append(template);
		return VelocityHelper.getTemplate(path.toString());
	}

	public static boolean preformLogin(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Throwable {
		String name = request.getParameter("user");
		String password = request.getParameter("password");

		User user;
		// Checks run in order: empty name, unknown user, then wrong password. Each adds two
		// messages and returns false before any session is created or changed.
		if (name == null || name.length() == 0) {
			action.addMessage("User Name Missed!");
			action.addMessage("Please enter the user name and try again!");
			return false;
		} else {
			user = (User) AccountConfig.getUsers().get(name);
			if (user == null) {
				action.addMessage("Unknown user!");
				action.addMessage("Please check your user name and try again!");
				return false;
			} else if (!AccountConfig.matchPassword(user.getPassword(), password)) {
				action.addMessage("Invalid password!");
				action.addMessage("Please check your password and try again!");
				return false;
			}
		}

		// The old session is invalidated and a new one created, so the logged-in user gets a new
		// session id; every attribute of the old session is copied across first.
		HttpSession session = request.getSession(false);
		Map attrs = new HashMap();
		if (session != null) {
			Enumeration attrNames = session.getAttributeNames();
			while (attrNames.hasMoreElements()) {
				String attrName = (String) attrNames.nextElement();
				attrs.put(attrName, session.getAttribute(attrName));
			}
			session.invalidate();
		}
		session = request.getSession(true);
		for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			session.setAttribute((String) entry.getKey(), entry.getValue());
		}
		session.setAttribute(AdminAccessChecker.LOGIN_USER_SESSION_KEY, user);

		return true;
	}

	public boolean login(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		return preformLogin(action, request, response);
	}

	public static void preformLogout(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		// getSession() creates a session if none exists; the session itself stays alive and only
		// the login user attribute is removed.
		HttpSession session = request.getSession();
		session.removeAttribute(AdminAccessChecker.LOGIN_USER_SESSION_KEY);
	}

	@Override
	public void logout(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		preformLogout(action, request, response);
	}

	public ActionForward doAction(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		Template t = getTemplate("login.html");
		VelocityContext context = new VelocityContext();
		context.put("request", request);

		// Messages queued for this request are HTML-escaped and joined with <br>, e.g. "A" and
		// "B<" become "A<br>B&lt;"; with no messages the "message" key is not set.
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

		response.setContentType("text/html; charset=UTF-8");
		PrintWriter writer = response.getWriter();
		t.merge(context, writer);
		return null;
	}

	private Object escapeHTML(String s) {
		return StringEscapeUtils.escapeHtml(StringHelper.validate(s));
	}

}
