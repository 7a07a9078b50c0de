/*
 * Base for controllers that handle sign-in and sign-out. Subclasses supply login and logout, and
 * doLogin and doLogout wrap them with a session flag and a choice of forward. doLogin calls login;
 * on true it stores Boolean.TRUE in the HTTP session under a fixed attribute key and picks the
 * "success" forward, otherwise it picks "failure". doLogout calls logout first, then removes that
 * same attribute and picks "success". The plain doAction path ignores login state and always
 * returns "success".
 */
package com.brivavia.dorado.action.impl;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.mapping.ActionForward;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 抽象的系统访问控制的控制器。
 * <p>
 * 调用其{@link #doLogin}或{@link #doLogout}方法进行登录或注销。
 */
public abstract class AbstractAccessController extends Controller {

	/** 保存登录信息的Session变量名 */
	public static final String LOGIN_SESSION_KEY = AbstractAccessController.class
			.getName() + ".login";

	/**
	 * 用户登录。
	 * 
	 * @param action
	 *            当前的Action对象
	 * @param request
	 *            HttpServletRequest对象
	 * @param response
	 *            HttpServletResponse对象
	 * @return 成功登录返回true否则返回false
	 * @throws Throwable
	 *             登录的过程可以抛出任何类型的异常
	 */
	public abstract boolean login(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable;

	/**
	 * 用户注销。
	 * 
	 * @param action
	 *            当前的Action对象
	 * @param request
	 *            HttpServletRequest对象
	 * @param response
	 *            HttpServletResponse对象
	 * @throws Throwable
	 *             注销的过程可以抛出任何类型的异常
	 */
	public abstract void logout(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable;

	/**
	 * 不需处理任何逻辑，直接找到success的ActionForward。子类可以覆写以实现自己的逻辑。
	 */
	public ActionForward doAction(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		return action.findForward("success");
	}

	/**
	 * 所有登录请求都会在这里处理，调用{@link #login}方法尝试登录，
	 * 登录成功与失败之后会根据action中的forward进行不同的处理。
	 */
	public ActionForward doLogin(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		// 调用login方法尝试登录
		boolean success = login(action, request, response);
		// Only a true result sets the flag. An exception thrown by login propagates out before any
		// session is touched.
		if (success) {
			// 成功则将标记放入Session中
			HttpSession session = request.getSession();
			// The key is a literal string, and doLogout must use exactly the same text for the
			// flag to be cleared.
			session.setAttribute(
					"com.brivavia.dorado.security.AccessChecker.login",
					Boolean.TRUE);
			return action.findForward("success");
		} else {
			return action.findForward("failure");
		}
	}

	/**
	 * 注销处理。
	 * <p>
	 * 用户注销后清除登录的标记。
	 */
	public ActionForward doLogout(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		// logout runs before the flag is removed, so if it throws, the session attribute stays in
		// place.
		logout(action, request, response);

		// 清理HttpSession
		HttpSession session = request.getSession();
		session.removeAttribute("com.brivavia.dorado.security.AccessChecker.login");
		return action.findForward("success");
	}

}
