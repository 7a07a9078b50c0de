package com.brivavia.dorado.view.rpc;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.view.ViewModel;

import javax.servlet.http.HttpServletRequest;

/**
 * 处理 Dorado 客户端发出的 RPC（远程过程调用）请求的接口。
 * 
 */
public interface RPCHandler {
	/** HttpServletRequest 中保存RPCHandler对象的key */
	String ATTRIBUTE_KEY = "com.brivavia.dorado.view.rpc.RPCHandler";

	/** 标记请求已被 RPC 处理器接管时，请求对象中设置的属性 */
	String PROCESSED_ATTRIBUTE_KEY = "com.brivavia.dorado.view.rpc.processed";

	String NO_FORWARD_ATTRIBUTE = "com.brivavia.dorado.view.rpc.noForward";

	/**
	 * 初始化 RPC Handler，并将请求信息保存到 Handler 中以方便调用。
	 * 
	 * @param request
	 *            请求对象
	 * @throws Exception
	 */
	void init(HttpServletRequest request) throws Exception;

	/**
	 * @return 获得请求对象
	 */
	HttpServletRequest getRequest();

	/**
	 * @return 返回客户端发送过来的RPC请求的内容
	 */
	XmlDocument getXmlDocument();

	/**
	 * @return 请求对应的视图模型
	 */
	ViewModel getViewModel();

	/**
	 * @return 请求拥有的运行参数集合
	 */
	ParameterSet parameters();

	/**
	 * 执行RPC请求。
	 * 
	 * @return RPC请求是否成功执行
	 */
	boolean execute();

	/**
	 * 设置跳回时的路径。
	 * 
	 * @param requeryQuery
	 *            返回时附加的查询条件
	 * @throws Exception
	 */
	void endCalling(String requeryQuery) throws Exception;

	/**
	 * @return 是否已经执行。
	 */
	boolean isExecuted();

	/**
	 * 设置是否执行过。
	 * 
	 * @param executed
	 *            是否执行过
	 */
	void setExecuted(boolean executed);

	/**
	 * @return 是否成功执行。 通过{@link #setError(Throwable)}若要设置当前Handler的错误状态，则该对象也同时会被设置为false。
	 */
	boolean isSucceed();

	/**
	 * 设置是否成功执行。
	 * 
	 * @param succeed
	 *            是否成功执行
	 */
	void setSucceed(boolean succeed);

	/**
	 * 设置执行过程中的异常信息，同时也会将当前RPC请求的执行状态设置为失败。
	 * 
	 * @param e
	 *            执行过程中所产生的异常。
	 */
	void setError(Throwable e);

	/**
	 * @return 执行过程中的异常对象。
	 */
	Throwable getError();

	/**
	 * @return 跳回时的路径
	 */
	String getRequeryPath();

	/**
	 * 释放该Handler持有的请求、视图模型等资源。
	 */
	void dispose();
}
