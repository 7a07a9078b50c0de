/*
 * Subtype of AccessDeniedException, so code that handles denied access also handles a missing
 * user. DefaultAccessChecker throws it with the default message.
 */
package com.brivavia.dorado.security;

/**
 * 表示当无法获取到当前用户的时候抛出的异常类。
 * 
 */
public class UserNotLoggedInException extends AccessDeniedException {

    /**
     * 构造一个<code>UserNotLoggedInException</code>的对象。
     */
    public UserNotLoggedInException() {
        // This default text names both a missing login and an expired session.
        super("User not logged in or Session expired!");
    }

    /**
     * 使用异常信息构造一个<code>UserNotLoggedInException</code>的对象。
     * 
     * @param msg
     *            异常信息
     */
    public UserNotLoggedInException(String msg) {
        super(msg);
    }

    /**
     * 使用Throwable对象构造一个<code>UserNotLoggedInException</code>的对象。
     * 
     * @param cause
     */
    public UserNotLoggedInException(Throwable cause) {
        super(cause);
    }
}
