/*
 * Sorts each request by its query string into one of three paths. A query ending with "!$$" is a
 * key: the response stored under it is replayed once, or "Page Timeout!" is written. A query with
 * __rpc set runs the chain into a buffered response, executes the RPC handler and writes its
 * result as XML, or as UTF-8 HTML when __rpcAgent is also set. That buffered response is stored
 * under a new "!$$" key passed to the handler. Every other request just passes down the chain. The
 * response store is created lazily as EHCache when enabled, otherwise an in-memory pool. Output
 * may be gzip-compressed.
 */
package com.brivavia.dorado.core;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HttpContextFactory;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.TransactionManager;
import com.brivavia.dorado.common.cache.CacheManager;
import com.brivavia.dorado.common.cache.OrdinalCacheManager;
import com.brivavia.dorado.common.ehcache.Cache;
import com.brivavia.dorado.common.ehcache.CacheProperties;
import com.brivavia.dorado.common.ehcache.EHCacheManagerUtils;
import com.brivavia.dorado.common.ehcache.ElementWrapper;
import com.brivavia.dorado.core.bufresp.DoradoBufferedResponse;
import com.brivavia.dorado.core.bufresp.ResponseCache;
import com.brivavia.dorado.core.bufresp.ResponseCacheWrapper;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.view.rpc.RPCHandler;
import com.brivavia.dorado.view.rpc.RPCHelper;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 如果用来处理Dorado Request的Filter。
 * <p>
 * 该Filter会检查HttpRequest是否为一个对Dorado的Action
 * Request，如果是，则对其进行处理；如果不是，则将其传递给下一个Filter处理。 如果可能，将Action
 * 的处理结果以Gzip进行压缩，以加快传输速度。
 */
@SuppressWarnings("unchecked")
public class FilterHandle implements Filter {
	private static final String PARAM_IS_RPC = "__rpc";
	private static final String PARAM_IS_RPC_AGENT = "__rpcAgent";
	/**
	 * A query string ending with this suffix is treated as a key for a stored response, not as
	 * ordinary parameters.
	 */
	private static final String PARAM_PATH_SUFFIX = "!$$";

	/**
	 * Pooled responses live 20000 ms, and the pool checks for expiry every 10000 ms. Neither value
	 * applies when EHCache is used.
	 */
	private static final int RESP_BUF_MAX_WAIT = 20 * 1000;
	private static final int RESP_BUF_CHK_INTERVAL = RESP_BUF_MAX_WAIT / 2;

	private static final String AGENT_OUTPUTTER = "com.brivavia.dorado.view.rpc.Agent";
	private static final String CLIENT_TYPE = "smartweb2";

	/**
	 * Only one of responsePool and cache is used. responsePool is created only when cache is still
	 * null after initCacheManager.
	 */
	private CacheManager responsePool;
	private Cache cache;
	private boolean cacheManagerInited = false;

	private static final char QUERY_STRING_DELIM = '&';
	private static final char QUERY_STRING_EQUAL = '=';

	// 生成响应缓存键所用的随机数源
	private static final SecureRandom RANDOM = new SecureRandom();

	public void init(FilterConfig filterConfig) throws ServletException {
		// ignore
	}

	/**
	 * Synchronized and guarded by the flag, so the store is built once no matter how many requests
	 * call it. The EHCache store holds up to 10000 entries in memory, evicts oldest first, spills
	 * to java.io.tmpdir and expires entries idle for 20 seconds. If creation throws, the error is
	 * printed and the in-memory pool is used instead.
	 */
	protected synchronized void initCacheManager() {
		if (!cacheManagerInited) {
			if (Setting.getBoolean("ehcacheEnabled")) {
				String cacheName = ResponseCache.class.getName();
				//读取参数，生成Cache
				CacheProperties cacheProperties = new CacheProperties();
				cacheProperties.setName(ResponseCache.class.getName());
				cacheProperties.setMaxElementsInMemory(10000);
				cacheProperties.setMemoryStoreEvictionPolicy("FIFO");
				cacheProperties.setDiskStorePath(System.getProperty("java.io.tmpdir"));
				cacheProperties.setTimeToIdleSeconds(20);
				cacheProperties.setTimeToIdleSeconds(20);
				cacheProperties.setDiskExpiryThreadIntervalSeconds(20);
				try {
					cache = EHCacheManagerUtils.createCache(cacheProperties);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cache == null) {
				responsePool = new OrdinalCacheManager(RESP_BUF_CHK_INTERVAL);
			}
			cacheManagerInited = true;
		}
	}

	/**
	 * Always rethrows the same exception. For a ServletException, the root cause is printed when
	 * present, but the wrapper is what gets thrown.
	 */
	protected void processException(Throwable e) throws Throwable {
		if (e instanceof ServletException) {
			ServletException se = (ServletException) e;
			Throwable rootCause = se.getRootCause();
			if (rootCause != null) {
				rootCause.printStackTrace();
			} else {
				se.printStackTrace();
			}
			throw se;
		} else {
			e.printStackTrace();
			throw e;
		}		
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws ServletException {
		try {
			HttpServletRequest req = (HttpServletRequest) request;
			HttpServletResponse resp = (HttpServletResponse) response;

			boolean isRPC = false;
			boolean fromAgent = false;
			String qs = req.getQueryString();
			if (qs != null) { // query string不为空
				// Lookup removes the entry, so a key can be replayed once; a second request with
				// the same key gets the timeout text.
				if (qs.endsWith(PARAM_PATH_SUFFIX)) { //请求地址，获得ResponseCache，输出
					ResponseCache responseCache = getResponseCache(qs);
					if (responseCache != null) {
						responseCache.restoreResponse(req, resp);
						return;
					} else { // 超时或服务器出错，稍后重试
						// The text goes through getResponseOutputStream, so it may be gzip-encoded
						// like any other result.
						Writer out = new PrintWriter(getResponseOutputStream(req, resp));
						out.write("Page Timeout!");
						out.flush();
						out.close();
						resp.flushBuffer();
						return;
					}
				} else {
					// A bad __rpc or __rpcAgent value throws a SecurityException here, which
					// leaves doFilter unchanged through the RuntimeException branch.
					FilterHandlerRPCInfo rpcInfo = parseQueryString(qs);
					isRPC = rpcInfo.isRPC();
					fromAgent = rpcInfo.isFromAgent();
				}
			}
			if (isRPC) {
				// When the request attribute com.brivavia.dorado.view.rpc.processed is true, the
				// request goes through as a plain request instead of RPC.
				isRPC = !VariantHelper.parseBoolean(req.getAttribute("com.brivavia.dorado.view.rpc.processed"));
			}
			// The context is registered before any path runs. The transaction is disposed in the
			// finally block on every outcome, while the context is unregistered only when that
			// boolean setting is true.
			DoradoContext.registerContext(HttpContextFactory.getContext(request));
			try {
				if (isRPC) {
					if (fromAgent) {
						doAgentRPCFilter(filterChain, req, resp);
					} else {
						doRPCFilter(filterChain, req, resp);
					}
				} else {
					internalDoFilter(filterChain, req, resp);
				}
			} finally {
				// 释放transaction的资源
				TransactionManager.disposeTransaction();
				if (Setting.getBoolean("fixBug_100925")) {
					DoradoContext.unregisterContext();
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (ServletException e) {
			throw e;
		} catch (Throwable e) {
			throw new ServletException(e);
		}

	}
	
	/*
	 * 参数值合法性检查，防止参数注入攻击
	 * 规则：长度不超过128，仅包括：a-z、A-Z、0-9、-、_、/、.
	 */
	private void validateParameterCharacters(String s){
		// Values longer than 128 characters, or containing any other character, are rejected. For
		// example "true" passes, "true;x" throws, and an empty value passes.
		if(s.length()>128){
			throw new SecurityException();
		}
		for(int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			if( !((c>='a'&&c<='z')||(c>='A'&&c<='Z')||(c>='0'&&c<='9')||(c=='-')||(c=='_')||(c=='/')||(c=='.'))){
				throw new SecurityException();
			}
		}
	}
	/**
	 * 将queryString中包含的信息放到RPCInfo实例中。
	 *
	 * @param queryString 请求中的查询字符串参数
	 * @return RPCInfo实例，不会为null
	 */
	private FilterHandlerRPCInfo parseQueryString(String queryString) {
		FilterHandlerRPCInfo rpcInfo = new FilterHandlerRPCInfo();
		// Splitting on '&' skips empty pieces. A piece with no '=', or one starting with '=', is
		// ignored, and a repeated name overwrites the earlier value. For "a=1&__rpc=true" only
		// __rpc is validated and parsed.
		String[] params = StringUtils.split(queryString, QUERY_STRING_DELIM);
		for (int i = 0; i < params.length; i++) {
			String param = params[i];
			if (param != null) {
				int ei = param.indexOf(QUERY_STRING_EQUAL);
				if (ei > 0) {
					String name = param.substring(0, ei);
					if (PARAM_IS_RPC.equals(name)) {
						String value = param.substring(ei + 1);
						validateParameterCharacters(value);//检验参数合法性
						rpcInfo.setRPC(VariantHelper.parseBoolean(value));
					} else if (PARAM_IS_RPC_AGENT.equals(name)) {
						String value = param.substring(ei + 1);
						validateParameterCharacters(value);//检验参数合法性
						rpcInfo.setFromAgent(VariantHelper.parseBoolean(value));
					}
				}
			}
		}
		return rpcInfo;
	}

	private static long sn = 0;

	/**
	 * Key is a running counter, 8 random letters or digits from SecureRandom, and the suffix, e.g.
	 * "1" + 8 characters + "!$$" for the first call. The random part keeps keys distinct even if
	 * the counter starts again from 0.
	 */
	private String genNewQS() {
		sn++;
		String qs = "";
		qs += sn;
		qs += RandomStringUtils.random(8, 0, 0, true, true, null, RANDOM);
		qs += PARAM_PATH_SUFFIX;
		return qs;
	}

	/**
	 * The chain writes into a buffered response backed by responseCache, and the handler is
	 * executed afterward if the chain did not do it. A failure is recorded on the handler, using
	 * the root cause when there is one, then rethrown. The finally block still writes the XML
	 * result and stores the buffered response before the exception leaves.
	 */
	private void doRPCFilter(FilterChain filterChain, HttpServletRequest req, HttpServletResponse resp) throws Throwable {
		String qs = genNewQS();
		RPCHandler handler = RPCHelper.getHandler(req);
		ResponseCache responseCache = new ResponseCache();
		try {
			handler.init(req);

			DoradoBufferedResponse buffResp = new DoradoBufferedResponse(resp, responseCache);
			internalDoFilter(filterChain, req, buffResp);

			if (!handler.isExecuted()){
				handler.execute();
			}
			buffResp.flushBuffer();
		} catch (Throwable ex) {
			if (ex instanceof ServletException && ((ServletException) ex).getRootCause() != null) {
				handler.setError(((ServletException) ex).getRootCause());
			} else {
				handler.setError(ex);
			}
			processException(ex);
		} finally {
			//重新注册context
			DoradoContext.registerContext(HttpContextFactory.getContext(req));

			// The handler receives the new key before output is written.
			handler.endCalling(qs);
			String contentType = "text/xml";
			resp.setContentType(contentType);
			Writer out = new PrintWriter(getResponseOutputStream(req, resp));

			Outputter xmlOutputter = OutputHelper.getOutputter(handler.getClass(), CLIENT_TYPE);
			xmlOutputter.outputStartSection(out, handler, req);
			xmlOutputter.outputEndSection(out, handler, req);
			
			out.flush();
			out.close();
			resp.flushBuffer();
			// The buffered response is stored only when commitResponse returns true and
			// NoForwardController does not mark the request as no-forward.
			if (responseCache.commitResponse() && !NoForwardController.isNoForward(req)) {
				storeResponseCache(responseCache, qs);
			}
			RPCHelper.disposeHandler(req);
			if (Setting.getBoolean("fixBug_100925")) {
				DoradoContext.unregisterContext();
			}
		}
	}

	/**
	 * Same flow as doRPCFilter, but the result is UTF-8 HTML. The agent outputter's start and end
	 * sections wrap only the end section of the handler's own outputter.
	 */
	private void doAgentRPCFilter(FilterChain filterChain, HttpServletRequest req, HttpServletResponse resp) throws Throwable {
		String qs = genNewQS();
		ResponseCache responseCache = new ResponseCache();
		RPCHandler handler = RPCHelper.getHandler(req);
		try {
			handler.init(req);

			DoradoBufferedResponse buffResp = new DoradoBufferedResponse(resp, responseCache);
			internalDoFilter(filterChain, req, buffResp);

			if (!handler.isExecuted()){
				handler.execute();
			}
			buffResp.flushBuffer();
		} catch (Throwable exi) {
			if (exi instanceof ServletException && ((ServletException) exi).getRootCause() != null) {
				handler.setError(((ServletException) exi).getRootCause());
			} else {
				handler.setError(exi);
			}
			processException(exi);
		} finally {
			//重新注册context
			DoradoContext.registerContext(HttpContextFactory.getContext(req));

			handler.endCalling(qs);
			String contentType = "text/html; charset=UTF-8";
			resp.setContentType(contentType);
			PrintWriter out = new PrintWriter(getResponseOutputStream(req, resp));

			Outputter agentOutputter = OutputHelper.getOutputter(AGENT_OUTPUTTER, CLIENT_TYPE);
			agentOutputter.outputStartSection(out, handler, req);
			
			Outputter xmlOutputter = OutputHelper.getOutputter(handler.getClass(), CLIENT_TYPE);
			xmlOutputter.outputEndSection(out, handler, req);
			agentOutputter.outputEndSection(out, handler, req);

			// Closing the writer also closes a gzip stream, which writes its trailer. Closing must
			// happen before flushBuffer.
			out.flush();
			out.close();
			resp.flushBuffer();
			if (responseCache.commitResponse() && !NoForwardController.isNoForward(req)) {
				storeResponseCache(responseCache, qs);
			}
			RPCHelper.disposeHandler(req);
			if (Setting.getBoolean("fixBug_100925")) {
				DoradoContext.unregisterContext();
			}
		}
	}

	private void internalDoFilter(FilterChain filterChain, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		filterChain.doFilter(request, response);
	}

	public void destroy() {
		// ignore
	}

	/**
	 * Ensures the store exists before the first write. The pool entry is wrapped with the 20000 ms
	 * lifetime.
	 */
	private void storeResponseCache(ResponseCache responseCache, String key) {
		initCacheManager();
		if (cache != null) {
			ElementWrapper element = cache.createElementWrapper(key, responseCache);
			cache.putElement(element);
		} else {
			responsePool.forceAdd(key, new ResponseCacheWrapper(responseCache, RESP_BUF_MAX_WAIT));
		}
	}

	/**
	 * Whichever store is in use, a found entry is removed on read.
	 */
	private ResponseCache getResponseCache(String key) {
		initCacheManager();
		ResponseCache responseCache = null;
		if (cache != null) {
			responseCache = (ResponseCache) cache.getCachedValue(key);
			if (responseCache != null) {
				cache.removeElement(key, true);
			}
		} else {
			ResponseCacheWrapper wrapper = (ResponseCacheWrapper) responsePool.get(key);
			responsePool.delete(key);
			if (wrapper != null) {
				responseCache = (ResponseCache) wrapper.getObject();
			}
		}
		return responseCache;
	}

	/**
	 * Gzip is used when common.useGzip, which defaults to true, is on and Accept-Encoding contains
	 * "gzip". For example "gzip, deflate" is compressed and "deflate" is not. With the setting
	 * off, the header is not read at all.
	 */
	private OutputStream getResponseOutputStream(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String encoding = null;
		if (Setting.getBoolean("common.useGzip", true)) {
			encoding = request.getHeader("Accept-Encoding");
		}
		OutputStream out = null;
		if (encoding != null && (encoding.indexOf("gzip") != -1)) {
			response.setHeader("Content-Encoding", "gzip");
			out = new GZIPOutputStream(response.getOutputStream());
		} else if (encoding != null && (encoding.indexOf("compress") != -1)) {
			// No compress (LZW) encoder is available, so the response is sent unencoded.
			out = response.getOutputStream();
		} else {
			out = response.getOutputStream();
		}
		return out;
	}
}
