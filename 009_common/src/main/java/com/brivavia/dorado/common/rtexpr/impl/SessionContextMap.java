/*
 * Exposes HttpSession attributes as a read-through map; get casts the key to String and returns
 * that attribute.
 */
package com.brivavia.dorado.common.rtexpr.impl;

import javax.servlet.http.HttpSession;

public class SessionContextMap extends AbstractContextMap {
	private HttpSession session;

	public SessionContextMap(HttpSession session) {
		this.session = session;
	}
	
	public Object get(Object key) {
		return session.getAttribute((String) key);
	}

}
