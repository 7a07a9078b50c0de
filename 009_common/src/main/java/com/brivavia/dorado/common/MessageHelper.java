package com.brivavia.dorado.common;

import com.brivavia.dorado.utils.StringHelper;

import java.util.List;
import java.util.Vector;

import javax.servlet.ServletRequest;

/**
 * 用于向DoradoContext和HttpServletRequest中添加和读取消息字符串的辅助类。
 * @see #addMessage(ServletRequest, String)
 */
public final class MessageHelper {
	private MessageHelper() {
	}
	
	private static String attributeName(String group) {
		if (StringHelper.isEmpty(group)) {
			return "com.brivavia.dorado.action.actionMessage" + "$DEFAULT";
		} else {
			return "com.brivavia.dorado.action.actionMessage" + group;
		}
	}
	
	/**
	 * 向一个Request中加入消息字符串。
	 * @param request 一个Request对象
	 * @param message 要加入的消息
	 */
	public static final void addMessage(ServletRequest request, String message) {
		addMessage(request, null, message);
	}
	
	/**
	 * 向一个Request中加入消息字符串。
	 * @param request 一个Request对象
	 * @param group 消息的分组，相同分组的消息可以通过getMessage(...)方法读取出来
	 * @param message 要加入的消息
	 */
	public static final void addMessage(ServletRequest request, String group, String message) {
		String name = attributeName(group);
		List messages = (List) request.getAttribute(name);
		if (messages == null) {
			messages = new Vector();
			request.setAttribute(name, messages);
		}
		messages.add(message);
	}
	
	/**
	 * 提取第一条加入到Request中默认分组的消息。
	 * @param request 一个Request对象
	 * @return 第一条消息字符串。如果没有消息，则返回空字符串
	 */
	public static final String getMessage(ServletRequest request) {
		return getMessage(request, null);
	}
	
	/**
	 * 提取第一条加入到Request中指定分组的消息。
	 * @param request 一个Request对象
	 * @param group 消息的分组
	 * @return 第一条消息字符串。如果没有消息，则返回空字符串
	 */
	public static final String getMessage(ServletRequest request, String group) {		
		List messages = (List) request.getAttribute(attributeName(group));
		return (messages == null || messages.size() == 0) ? "" : (String) messages.get(0);
	}
	
	/**
	 * 提取本次请求中所有加入到Request中的消息字符串。
	 * @param request 一个Request对象
	 * @return 消息字符串列表，永远不会返回null。
	 */
	public static final List getMessages(ServletRequest request) {
		return getMessages(request, null);
	}
	
	/**
	 * 提取本次请求中所有加入到Request中的消息字符串。
	 * @param request 一个Request对象
	 * @param group 消息的分组
	 * @return 消息字符串列表，永远不会返回null。
	 */
	public static final List getMessages(ServletRequest request, String group) {
		List messages = (List) request.getAttribute(attributeName(group));
		return (messages == null) ? new Vector() : messages;
	}
	
	/**
	 * 向一个Dorado environment中加入消息字符串。
	 * @param context 一个Dorado environment环境
	 * @param message 要加入的消息
	 */
	public static final void addMessage(DoradoContext context, String message) {
		addMessage(context, null, message);
	}
	
	public static final void addMessage(DoradoContext context, String group, String message) {
		String name = attributeName(group);
		List messages = (List) context.getAttribute(name);
		if (messages == null) {
			messages = new Vector();
			context.setAttribute(DoradoContext.REQUEST, name, messages);
		}
		messages.add(message);
	}
	
	/**
	 * 提取第一条加入到Dorado environment中默认分组的消息。
	 * @param context 一个Dorado environment环境
	 * @return 第一条消息字符串。如果没有消息，则返回空字符串
	 */	
	public static final String getMessage(DoradoContext context) {
		return getMessage(context, null);
	}
	
	/**
	 * 提取第一条加入到Dorado environment中指定分组的消息。
	 * @param context 一个Dorado environment环境
	 * @param group 消息的分组
	 * @return 第一条消息字符串。如果没有消息，则返回空字符串
	 */
	public static final String getMessage(DoradoContext context, String group) {		
		List messages = (List) context.getAttribute(attributeName(group));
		return (messages == null || messages.size() == 0) ? "" : (String) messages.get(0);
	}
	
	/**
	 * 提取本次请求中所有加入到Dorado environment中的消息字符串。
	 * @param context 一个Dorado environment环境
	 * @return 消息字符串列表，永远不会返回null。
	 */
	public static final List getMessages(DoradoContext context) {
		return getMessages(context, null);
	}
	
	public static final List getMessages(DoradoContext context, String group) {
		List messages = (List) context.getAttribute(attributeName(group));
		return (messages == null) ? new Vector() : messages;
	}
}
