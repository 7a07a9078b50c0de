/*
 * Grants access only to a logged-in user, found under LOGIN_USER_SESSION_KEY in the session. When
 * the accessed action's config has a tag, the user must also be a member of at least one of its
 * comma-separated roles.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.security.AccessChecker;
import com.brivavia.dorado.security.AccessDeniedException;
import com.brivavia.dorado.security.UserNotLoggedInException;
import com.brivavia.dorado.utils.StringHelper;

import org.apache.commons.lang.StringUtils;

public class AdminAccessChecker implements AccessChecker {

	public static final String LOGIN_USER_SESSION_KEY = AdminAccessChecker.class
			.getName() + ".loginUser";

	public void checkAccess(DoradoContext context, Object accessingObject)
			throws AccessDeniedException {
		// look up the logged-in user stored under the session key
		User user = (User) context.getAttribute(DoradoContext.SESSION,
				LOGIN_USER_SESSION_KEY);
		if (user == null) {
			throw new UserNotLoggedInException();
		} else {
			if (accessingObject != null) {
				Action action = (Action) accessingObject;
				String tag = action.getConfig().getTag();
				// For example, a tag of "admin,dev" admits a user in dev; an empty tag or a null
				// accessing object needs only the login.
				if (StringHelper.isNotEmpty(tag)) {
					String[] roles = StringUtils.split(tag, ",");
					if (roles.length > 0) {
						boolean denied = true;
						for (int j = 0; j < roles.length; j++) {
							if (user.isMemberOf(roles[j])) {
								denied = false;
								break;
							}
						}
						if (denied) {
							throw new AccessDeniedException();
						}
					}
				}
			}
		}
	}

}
