package com.brivavia.dorado.security;

import com.brivavia.dorado.common.DoradoContext;

/**
 * 访问检测器
 */
public interface AccessChecker {
	/**
	 * Key whose value DefaultAccessChecker reads to decide whether the user is logged in.
	 */
	String DEFAULT_LOGIN_SESSION_KEY = "com.brivavia.dorado.security.AccessChecker.login";

	/**
	 * 检查用户是否有权访问指定的对象
	 * 
	 * @param context
	 *            当前的上下文对象
	 * @param userObject
	 *            指定过来的对象
	 * @throws AccessDeniedException
	 *             如果权限检查未通过
	 */
	void checkAccess(DoradoContext context, Object userObject) throws AccessDeniedException;

}
