/*
 * Controller whose action only marks the request with a request attribute and returns null instead
 * of an ActionForward. Static helpers let other code set the same attribute and test it without
 * creating a controller.
 */
package com.brivavia.dorado.core;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.mapping.ActionForward;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * No Forward处理类<br>
 * 在请求中标记不进行转发，doAction()返回null
 */
public class NoForwardController extends Controller {
    public static final String NO_FORWARD_ATTRIBUTE = "com.brivavia.dorado.view.rpc.noForward";
    
    @Override
    public ActionForward doAction(Action action, HttpServletRequest request,
                                  HttpServletResponse response) throws Throwable {
        processNoForward(request);
        return null;
    }

    public static void processNoForward(HttpServletRequest request) {
        request.setAttribute(NO_FORWARD_ATTRIBUTE, Boolean.TRUE);
    }

    public static boolean isNoForward(HttpServletRequest request) {
        Boolean noForward = (Boolean) request.getAttribute(NO_FORWARD_ATTRIBUTE);
        // A missing attribute reads as false. A value that is not a Boolean would fail the cast.
        return (noForward != null) ? noForward.booleanValue() : false;
    }
}
