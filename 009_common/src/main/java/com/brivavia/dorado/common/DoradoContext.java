package com.brivavia.dorado.common;

public abstract class DoradoContext {
    /** 当前请求的范围字段 */
    public static final int REQUEST = 1;

    /** 当前视图的范围字段 */
    public static final int VIEW = 2;

    /** 当前会话的范围字段 */
    public static final int SESSION = 5;

    /** 应用范围的字段 */
    public static final int APPLICATION = 9;

    private static ThreadLocal contextLocal = new ThreadLocal();

    public static void registerContext(DoradoContext context) {
        contextLocal.set(context);
    }

    /**
     * 获得当前线程的请求上下文，不存在时创建
     * 
     * @return DoradoContext
     */
    public static synchronized DoradoContext getContext() {
        DoradoContext context = (DoradoContext) contextLocal.get();
        if (context == null) {
            context = new CommonDoradoContext();
            registerContext(context);
        }
        return context;
    }

    public static void unregisterContext() {
        contextLocal.set(null);
    }

    /**
     * 获得请求中变量值
     * 
     * @param key
     *            变量主键
     * @return 变量值
     */
    public abstract String getParameter(String key);

    /**
     * 获得请求中变量值数组
     * 
     * @param key
     *            变量主键
     * @return 变量值数组
     */
    public abstract String[] getParameters(String key);

    /**
     * 获得对象
     * 
     * @param key
     *            对象主键
     * @return 对象的值
     */
    public abstract Object getAttribute(String key);

    /**
     * 获得对象
     * 
     * @param scope
     *            范围字段
     * @param key
     *            对象主键
     * @return 对象的值
     */
    public abstract Object getAttribute(int scope, String key);

    /**
     * 设置对象
     * 
     * @param scope
     *            范围字段
     * @param key
     *            对象主键
     * @param object
     *            对象
     */
    public abstract void setAttribute(int scope, String key, Object object);

    public abstract void removeAttribute(int scope, String key);
}
