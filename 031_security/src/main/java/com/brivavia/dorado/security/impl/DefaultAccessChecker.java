/*
 * Checks only the session login flag stored under DEFAULT_LOGIN_SESSION_KEY and ignores
 * userObject. It throws UserNotLoggedInException with its default message when the flag does not
 * parse as true.
 */
package com.brivavia.dorado.security.impl;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.security.AccessChecker;
import com.brivavia.dorado.security.AccessDeniedException;
import com.brivavia.dorado.security.UserNotLoggedInException;
import com.brivavia.dorado.utils.variant.VariantHelper;

/**
 * 访问检测器检测器，此实现确保用户的登陆状态。
 */
public class DefaultAccessChecker implements AccessChecker {
	public void checkAccess(DoradoContext context, Object userObject) throws AccessDeniedException {
		// The attribute must be a Boolean or absent, since the cast accepts nothing else.
		Boolean b = (Boolean) context.getAttribute(DoradoContext.SESSION,
				AccessChecker.DEFAULT_LOGIN_SESSION_KEY);
		boolean loggedIn = VariantHelper.parseBoolean(b);

		if (!loggedIn) {
			throw new UserNotLoggedInException();
		}
	}
}
