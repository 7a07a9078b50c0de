/*
 * Front servlet. init reads the optional /WEB-INF/dorado.properties, creates CoreProcessImpl by
 * name and initializes it with those properties. GET and POST requests both go to
 * ActionHandler.invokeAction, and destroy shuts down the process. The process field is static, so
 * every instance of this servlet in the same class loader shares it, and a later init replaces it.
 */
package com.brivavia.dorado.core;

import com.brivavia.dorado.action.ActionHandler;
import com.brivavia.dorado.common.cache.CacheUtils;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DoradoServlet extends HttpServlet {
    private static CoreProcess process;

    @Override
    public void init() throws ServletException {
        // 读取`/WEB-INF/dorado.properties`，创建CoreProcess实例并初始化
        try {
            Object config = null;

            Properties props = new Properties();
            InputStream in = getServletContext().getResourceAsStream(
                    "/WEB-INF/dorado.properties");
            // With no file, an empty Properties object is still passed to process.init.
            if (in != null) {
                try {
                    props.load(in);
                } finally {
                    // Closing in finally releases the stream even when load throws.
                    in.close();
                }
            }
            try {
                process = (CoreProcess) CacheUtils.getClass("com.brivavia.dorado.core.CoreProcessImpl").newInstance();
            } catch (IllegalAccessException e) {
                throw new ServletException(e);
            } catch (InstantiationException e) {
                throw new ServletException(e);
            }
            process.init(props);
        } catch (XmlParseException e) {
            throw new ServletException(e);
        } catch (FileNotFoundException e) {
            throw new ServletException(e);
        } catch (IOException e) {
            throw new ServletException(e);
        } catch (ServletException e) {
            throw e;
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        try {
            ActionHandler.invokeAction(request, response);
        } catch (RuntimeException e) {
            throw e;
        } catch (ServletException e) {
            throw e;
        } catch (Throwable t) {
            throw new ServletException(t);
        }
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // POST takes exactly the same path as GET.
        doGet(request, response);
    }

    @Override
    public void destroy() {
        process.destroy();
    }
}
