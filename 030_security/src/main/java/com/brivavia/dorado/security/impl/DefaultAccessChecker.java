/*
 * Passes the check only when the login attribute in the DoradoContext is true, and otherwise
 * throws UserNotLoggedInException; the target object is not read.
 */
package com.brivavia.dorado.security.impl;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.security.AccessChecker;
import com.brivavia.dorado.security.AccessDeniedException;
import com.brivavia.dorado.security.UserNotLoggedInException;
import com.brivavia.dorado.utils.variant.VariantHelper;

/**
 * 用于检测用户是否已经登录的安全检查器。
 * 
 */
public class DefaultAccessChecker implements AccessChecker {

	/**
	 * 对用户是否已经登录进行判断。如果从DoradoContext获取到的"com.brivavia.dorado.security.AccessChecker.login"属性为true，安全检测成功；反之则安全检测失败。
	 * 
	 * @see com.brivavia.dorado.security.AccessChecker#checkAccess(com.brivavia.dorado.common.DoradoContext,
	 *      java.lang.Object)
	 */
	public void checkAccess(DoradoContext context, Object target)
			throws AccessDeniedException {
		// The first argument, 5, picks the attribute scope to read. A value under this key that is
		// not a Boolean throws ClassCastException at this cast.
		Boolean loginAttribute = (Boolean) context.getAttribute(
				5, "com.brivavia.dorado.security.AccessChecker.login");
		// parseBoolean turns the boxed value into a primitive before the test.
		boolean login = VariantHelper.parseBoolean(loginAttribute);
		if (!login) {
			// Denial is reported only by this exception; a normal return means access is granted.
			throw new UserNotLoggedInException();
		}
	}
}
