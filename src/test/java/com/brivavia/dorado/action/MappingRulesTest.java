package com.brivavia.dorado.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.action.mapping.ActionConfig;
import com.brivavia.dorado.action.mapping.ActionException;
import com.brivavia.dorado.action.mapping.ControllerConfig;
import com.brivavia.dorado.action.mapping.Mapping;
import com.brivavia.dorado.security.UserNotLoggedInException;
import com.brivavia.dorado.test.ExampleServer;

import javax.servlet.ServletException;

import org.junit.BeforeClass;
import org.junit.Test;

/** Forward resolution and exception lookup on the example's mapping files. */
public class MappingRulesTest {
	private static ControllerConfig hello;

	@BeforeClass
	public static void start() throws Exception {
		ExampleServer.start();
		hello = Mapping.getInstance().findController("/example/hello");
	}

	@Test
	public void forwardsResolveWithTheUnitPrefix() {
		ActionConfig action = hello.getAction("");
		// the action's own forward, then the unit's, then the global unit's
		assertEquals("/example/hello.jsp", action.findDefaultForward().getRealPath());
		assertEquals("/example/login.jsp", action.findForward("login").getRealPath());
		assertEquals("/index.jsp", action.findForward("home").getRealPath());
		assertNull(action.findForward("none"));
		// a forward that is not context relative keeps its path
		assertEquals("index.jsp", hello.getAction("home").findDefaultForward().getRealPath());
		assertTrue(Mapping.getInstance().findController("/example/secure").isSafe());
	}

	@Test
	public void exceptionsAreLookedUpInActionUnitAndGlobalOrder() {
		ActionConfig broken = hello.getAction("broken");
		ActionException own = broken.findException(new IllegalStateException());
		assertFalse(own.isContextRelative());
		assertEquals("/dorado/exception.d", own.getRealPath());
		// servlet and JSP wrappers are looked through
		assertSame(own, broken.findException(new ServletException(new IllegalStateException())));
		assertEquals("/example/login.jsp", broken.findException(new UserNotLoggedInException()).getRealPath());
		ActionException global = broken.findException(new RuntimeException());
		assertTrue(global.isContextRelative());
		assertEquals("/dorado/exception.d", global.getRealPath());
		// a wrapper without a cause is matched as it is
		assertSame(global, broken.findException(new ServletException("no cause")));
		// other actions of the controller do not see the action's own entry
		assertSame(global, hello.getAction("").findException(new IllegalStateException()));
	}
}
