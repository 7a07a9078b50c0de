/*
 * Finds or creates the RPC handler for a request and keeps it as a request attribute, so every
 * lookup during one request gets the same handler. The __type parameter picks the class
 * case-insensitively: updateData, loadData, or BaseRPCHandler for anything else, including a
 * missing type. Handlers are only created here and never initialised, so init must run on the
 * handler before execute.
 */
package com.brivavia.dorado.view.rpc;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HttpDoradoContext;

import javax.servlet.http.HttpServletRequest;

/**
 * {@link RPCHandler}的工具类。
 * 
 */
public final class RPCHelper {

	private RPCHelper() {
	}

	private static HttpServletRequest getRequestFrom(DoradoContext context) {
		// Any DoradoContext that is not an HttpDoradoContext fails here with ClassCastException.
		return ((HttpDoradoContext) context).getRequest();
	}

	public static final RPCHandler getHandler(DoradoContext context)
			throws Exception {
		return getHandler(getRequestFrom(context));
	}

	public static final RPCHandler getHandler(HttpServletRequest request)
			throws Exception {
		RPCHandler rpcHandler = (RPCHandler) request
				.getAttribute("com.brivavia.dorado.view.rpc.RPCHandler");
		if (rpcHandler == null) {
			String type = request.getParameter("__type");
			rpcHandler = createHandler(type);
			request.setAttribute("com.brivavia.dorado.view.rpc.RPCHandler",
					rpcHandler);
		}
		return rpcHandler;
	}

	public static final BaseRPCHandler getBaseHandler(DoradoContext context)
			throws Exception {
		return getBaseHandler(getRequestFrom(context));
	}

	public static final BaseRPCHandler getBaseHandler(HttpServletRequest request)
			throws Exception {
		// Unlike the typed getters below, this casts directly, so a loadData handler causes
		// ClassCastException.
		return (BaseRPCHandler) getHandler(request);
	}

	public static final UpdateDataRPCHandler getUpdateDataHandler(
			DoradoContext context) throws Exception {
		return getUpdateDataHandler(getRequestFrom(context));
	}

	public static final UpdateDataRPCHandler getUpdateDataHandler(
			HttpServletRequest request) throws Exception {
		RPCHandler rpcHandler = getHandler(request);
		// Returns null instead of failing when the request carries a handler of another type.
		if (rpcHandler instanceof UpdateDataRPCHandler) {
			return (UpdateDataRPCHandler) rpcHandler;
		} else {
			return null;
		}
	}

	public static final LoadDataRPCHandler getLoadDataHandler(
			DoradoContext context) throws Exception {
		return getLoadDataHandler(getRequestFrom(context));
	}

	public static final LoadDataRPCHandler getLoadDataHandler(
			HttpServletRequest request) throws Exception {
		RPCHandler rpcHandler = getHandler(request);
		if (rpcHandler instanceof LoadDataRPCHandler) {
			return (LoadDataRPCHandler) rpcHandler;
		} else {
			return null;
		}
	}

	private static RPCHandler createHandler(String type) {
		AbstractRPCHandler rpcHandler;
		// A null type matches neither name and falls through to BaseRPCHandler.
		if ("updateData".equalsIgnoreCase(type)) {
			rpcHandler = new UpdateDataRPCHandler();
		} else if ("loadData".equalsIgnoreCase(type)) {
			rpcHandler = new LoadDataRPCHandler();
		} else {
			rpcHandler = new BaseRPCHandler();
		}
		return rpcHandler;
	}

	/**
	 * Disposes the handler stored in the request, if any, and removes it from the request.
	 */
	public static final void disposeHandler(HttpServletRequest request) {
		RPCHandler rpcHandler = (RPCHandler) request
				.getAttribute(RPCHandler.ATTRIBUTE_KEY);
		if (rpcHandler != null) {
			rpcHandler.dispose();
			request.removeAttribute(RPCHandler.ATTRIBUTE_KEY);
		}
	}

	public static final boolean execute(HttpServletRequest request)
			throws Exception {
		RPCHandler rpcHandler = getHandler(request);
		return rpcHandler.execute();
	}
}
