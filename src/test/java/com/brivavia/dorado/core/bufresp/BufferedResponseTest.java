/*
 * Checks that DoradoBufferedResponse keeps header, status, error and body calls away from the real
 * response, and that ResponseCache replays them in order once committed. The real response and
 * request are dynamic proxies: set, add and send calls are logged into calls as the name plus the
 * argument list, and the output stream writes into body. The test compares both before and after
 * restoreResponse.
 */
package com.brivavia.dorado.core.bufresp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** A buffered response records the calls and the body, and replays them on the real response. */
public class BufferedResponseTest {
	/**
	 * Filled by the proxy handler; each entry is a method name followed by its argument list, for
	 * example setStatus[201].
	 */
	private final List calls = new ArrayList();
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	/**
	 * Builds a proxy of the given interface that records matching calls and writes output into
	 * body.
	 */
	private Object proxy(Class type) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] args) throws Throwable {
						if ("getOutputStream".equals(m.getName())) {
							return new ServletOutputStream() {
								public void write(int b) {
									body.write(b);
								}

								public boolean isReady() {
									return true;
								}

								public void setWriteListener(WriteListener listener) {
								}
							};
						}
						if (m.getName().startsWith("set") || m.getName().startsWith("add")
								|| m.getName().startsWith("send")) {
							calls.add(m.getName() + Arrays.asList(args));
						}
						// Boolean methods answer false, because returning null for a primitive
						// return type would throw.
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	@Test
	public void callsAndBodyAreReplayed() throws IOException {
		HttpServletResponse real = (HttpServletResponse) proxy(HttpServletResponse.class);
		ResponseCache cache = new ResponseCache();
		DoradoBufferedResponse buffered = new DoradoBufferedResponse(real, cache);
		buffered.setHeader("X-A", "1");
		buffered.addIntHeader("X-B", 2);
		buffered.setDateHeader("X-C", 3L);
		buffered.setStatus(201);
		buffered.sendError(404);
		PrintWriter writer = buffered.getWriter();
		writer.print("hello ");
		// Writing 8 chars from the array takes only "buffered", so the body becomes "hello
		// buffered".
		writer.write("buffered world".toCharArray(), 0, 8);
		// nothing reaches the real response before the replay
		assertTrue(calls.isEmpty());
		assertEquals(0, body.size());

		// Calls made while committing are cleared, so only those of the replay are compared.
		assertTrue(cache.commitResponse());
		calls.clear();
		cache.restoreResponse((HttpServletRequest) proxy(HttpServletRequest.class), real);
		// Only the first five replayed calls are compared, in the order they were recorded.
		assertEquals(Arrays.asList("setHeader[X-A, 1]", "addIntHeader[X-B, 2]", "setDateHeader[X-C, 3]",
				"setStatus[201]", "sendError[404]"), calls.subList(0, 5));
		assertEquals("hello buffered", body.toString());
	}
}
