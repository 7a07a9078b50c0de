/*
 * Checks that DoradoContextUtils refuses with IllegalStateException when no context is registered
 * on the thread. It then registers an HTTP context built around a proxy request and reads
 * parameters through it, getting null for a name the request lacks.
 */
package com.brivavia.dorado.stk.common.doradocontext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HttpContextFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Test;

/** DoradoContextUtils reads the request of the context bound to the current thread. */
public class DoradoContextUtilsTest {

	/**
	 * Runs after each test, so a context registered here does not carry over to later tests on the
	 * same thread.
	 */
	@After
	public void unregister() {
		DoradoContext.unregisterContext();
	}

	@Test
	public void requestParametersOnlyInsideAWebRequest() {
		// Clears any context left on this thread by earlier code before the no-request case is
		// checked.
		DoradoContext.unregisterContext();
		try {
			DoradoContextUtils.getHttpServletRequest();
			fail();
		} catch (IllegalStateException ex) {
			// not in a web request
		}
		// A dynamic proxy implements HttpServletRequest: getParameter returns "7" for id and null
		// for any other name, and every other method returns null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if ("getParameter".equals(method.getName())) {
							return "id".equals(args[0]) ? "7" : null;
						}
						return null;
					}
				});
		DoradoContext.registerContext(HttpContextFactory.getContext(request));
		assertEquals("7", DoradoContextUtils.getRequestParameter("id"));
		assertNull(DoradoContextUtils.getRequestParameter("other"));
	}
}
