/*
 * Runtime exception for a failed security check; catching it also catches
 * UserNotLoggedInException, its subtype.
 */
package com.brivavia.dorado.security;

import com.brivavia.dorado.utils.DoradoRuntimeException;

/**
 * 表示安全监测无法通过的异常类。
 * 
 */
public class AccessDeniedException extends DoradoRuntimeException {

    /**
     * 构造一个<code>AccessDeniedException</code>的对象。
     */
    public AccessDeniedException() {
        // Fixed text used when no message is given.
        super("Access Denied!");
    }

    /**
     * 使用异常信息构造一个<code>AccessDeniedException</code>的对象。
     * 
     * @param msg
     *            异常信息
     */
    public AccessDeniedException(String msg) {
        // All three constructors pass their argument straight to DoradoRuntimeException.
        super(msg);
    }

    /**
     * 使用Throwable对象构造一个<code>AccessDeniedException</code>的对象。
     * 
     * @param cause
     */
    public AccessDeniedException(Throwable cause) {
        super(cause);
    }
}
