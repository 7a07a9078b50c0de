/*
 * Describes one action instance for a request. The controller builds it through an ActionFactory
 * and calls init with its configuration. It then supplies the named or default forward, or maps a
 * throwable to a configured exception.
 */
package com.brivavia.dorado.action;

import com.brivavia.dorado.action.mapping.ActionConfig;
import com.brivavia.dorado.action.mapping.ActionException;
import com.brivavia.dorado.action.mapping.ActionForward;

import java.io.Serializable;

import javax.servlet.ServletRequest;

public interface Action extends Serializable {
	void init(ActionConfig config, ServletRequest request);
	String getName();
	ActionConfig getConfig();
	Controller getController();
	Action getPrevAction();
	
	ActionForward findForward(String name);
	ActionForward findDefaultForward();
	ActionException findException(Throwable t);
	
	ActionForward newForward(String url);
	ActionForward newForward(String url, boolean redirect);
	
	void addMessage(String message);	
}
