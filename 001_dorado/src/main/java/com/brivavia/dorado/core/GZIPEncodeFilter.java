package com.brivavia.dorado.core;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class GZIPEncodeFilter implements Filter {

    public void init(FilterConfig filterConfig) {}

    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain) throws IOException, ServletException {
        String encoding;
        // Passes through uncompressed when the client accepts no gzip or the request is already
        // marked, so repeated passes through this filter encode only once.
        if ((encoding = getEncoding((HttpServletRequest) request)) == null
            || request.getAttribute("com.brivavia.dorado.core.GZIPEncodeFilter.Encoded") != null) {
            chain.doFilter(request, response);
        } else {
            // The mark is set before the chain runs, so nested dispatches that reach this filter
            // again skip encoding.
            request.setAttribute("com.brivavia.dorado.core.GZIPEncodeFilter.Encoded", Boolean.TRUE);
            ((HttpServletResponse) response).setHeader("Content-Encoding",
                encoding);
            GZIPResponseWrapper wrapper = new GZIPResponseWrapper(
                (HttpServletResponse) response);
            chain.doFilter(request, wrapper);
            // Runs only after the chain returns normally. An exception from the chain skips it.
            wrapper.finish();
        }
    }

    public void destroy() {}

    /**
     * Response whose body goes through a GZIPOutputStream over the real response stream.
     */
    private final class GZIPResponseWrapper extends HttpServletResponseWrapper {
        private GZIPServletOutputStream out;
        private PrintWriter writer;
        private int status;

        GZIPResponseWrapper(HttpServletResponse response) throws IOException {
            super(response);
            out = new GZIPServletOutputStream(response.getOutputStream());
        }

        @Override
        public final ServletOutputStream getOutputStream()
            throws IOException {
            return out;
        }

        @Override
        public final void setContentLength(int len) {
            // The compressed length is not known in advance, so no length is set.
        }

        @Override
        public final void setContentLengthLong(long len) {
            // The compressed length is not known in advance, so no length is set.
        }

        @Override
        public final void sendError(int status, String msg)
            throws IOException {
            super.sendError(status, msg);
            this.status = status;
        }

        @Override
        public final PrintWriter getWriter() throws IOException {
            // One writer is created and reused. It writes into out using the response
            // character encoding.
            if (writer == null) {
                writer = new PrintWriter(new OutputStreamWriter(
                    getOutputStream(), getCharacterEncoding()));
            }
            return writer;
        }

        public final void finish() throws IOException {
            // The writer must be flushed before out.finish() is called, so text still buffered
            // in it reaches out.
            if (writer != null) {
                writer.flush();
            }
            out.finish();
        }
    }

    /**
     * Compresses everything written into the real response stream. The gzip stream, and with it
     * the gzip header, starts at the first write, so a forward that resets the response buffer
     * before any output does not drop the header.
     */
    private final class GZIPServletOutputStream extends ServletOutputStream {
        private ServletOutputStream target;
        private GZIPOutputStream gzip;

        GZIPServletOutputStream(ServletOutputStream target) {
            this.target = target;
        }

        private GZIPOutputStream getGzip() throws IOException {
            if (gzip == null) {
                gzip = new GZIPOutputStream(target);
            }
            return gzip;
        }

        @Override
        public void write(int b) throws IOException {
            getGzip().write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            getGzip().write(b, off, len);
        }

        /**
         * Writes the gzip trailer and closes the gzip stream, which frees its compressor, and the
         * real stream. Without any output there is nothing to finish.
         */
        public void finish() throws IOException {
            if (gzip != null) {
                gzip.close();
            }
        }

        public boolean isReady() {
            return target.isReady();
        }

        public void setWriteListener(WriteListener writeListener) {
            target.setWriteListener(writeListener);
        }
    }

    private static String getEncoding(HttpServletRequest request) {
        String header;
        if ((header = request.getHeader("Accept-Encoding")) == null) {
            return null;
        }
        // Matching is by substring on the lower-cased header, and x-gzip is tested first because
        // it contains "gzip". Example: "GZIP, deflate" yields "gzip".
        if ((header = header.toLowerCase()).indexOf("x-gzip") >= 0) {
            return "x-gzip";
        }
        if (header.indexOf("gzip") >= 0) {
            return "gzip";
        }
        return null;
    }
}
