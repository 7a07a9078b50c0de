/*
 * Servlet filter that hands all of its work to a handler class loaded by name through CacheUtils.
 * init first publishes the product name and version parts as JVM-wide system properties, then
 * creates the handler and passes it the FilterConfig. doFilter and destroy only forward to the
 * handler, so they depend on init having set it.
 */
package com.brivavia.dorado.core;

import com.brivavia.dorado.DoradoAbout;
import com.brivavia.dorado.common.cache.CacheUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

/**
 * `Filter`处理类<br>
 * init()：设置系统属性，创建FilterHandle实例并调用其init()<br>
 * doFilter()：将请求交给FilterHandle处理<br>
 * destroy()：销毁方法
 */
public class DoradoFilter extends HttpServlet implements Filter {
    private Filter handler;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        setSystemProperties();
        try {
            // A repeated init reuses the existing handler but still calls its init again.
            if (handler == null) {
                // The loaded class needs an accessible no-argument constructor and must implement
                // Filter; reflection failures are wrapped as ServletException.
                handler = (Filter) CacheUtils.getClass("com.brivavia.dorado.core.FilterHandle").newInstance();
            }
            handler.init(filterConfig);
        } catch (IllegalAccessException e) {
            throw new ServletException(e);
        } catch (InstantiationException e) {
            throw new ServletException(e);
        }
    }

    private void setSystemProperties() {
        // 设置系统属性
        System.setProperty("dorado.product_name", DoradoAbout.PRODUCT_NAME);
        System.setProperty("dorado.major_version", DoradoAbout.MAJOR_VERSION);
        System.setProperty("dorado.minor_version", DoradoAbout.MINOR_VERSION);
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws ServletException, IOException {
        handler.doFilter(servletRequest, servletResponse, filterChain);
    }

    @Override
    public void destroy() {
        handler.destroy();
    }
}
