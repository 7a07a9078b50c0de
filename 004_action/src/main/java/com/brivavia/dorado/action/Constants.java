/*
 * Holds shared string keys naming the current action, action messages and the JSP page exception.
 */
package com.brivavia.dorado.action;

public class Constants {
	private Constants(){
	};

	public static final String JSP_EXCEPTION_KEY="javax.servlet.jsp.jspException";
	public static final String CURRENT_ACTION_ATTR_KEY="com.brivavia.dorado.action.currentAction";
	public static final String ACTION_MESSAGE_KEY ="com.brivavia.dorado.action.actionMessage";
}
