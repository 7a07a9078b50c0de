/*
 * Wraps a servlet response so that its calls are recorded instead of sent. Header, status, cookie,
 * error, redirect, locale, buffer and length calls become ResponseCommand objects queued in a
 * ResponseCache. Body bytes go to the cache's temporary-file stream, and the cache later replays
 * the commands and the file onto the real response. setContentType also reaches the wrapped
 * response at once. Methods not overridden here, such as setCharacterEncoding and
 * getCharacterEncoding, act on the wrapped response directly.
 */
package com.brivavia.dorado.core.bufresp;

import com.brivavia.dorado.common.log.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 框架内部使用的简单Response包装器,用于正常RPC时浏览器和服务器间的Response对象的缓存处理.
 */
public class DoradoBufferedResponse extends HttpServletResponseWrapper {

	/**
	 * Shared with the caller that later commits and replays it; every recording method appends to
	 * it in call order.
	 */
	private ResponseCache responseCache;

	/**
	 * Created lazily; the charset passed to the cache is the wrapped response's encoding at first
	 * use.
	 */
	private DoradoServletOutputStream outputStream;

	private PrintWriter printWriter;

	public DoradoBufferedResponse(HttpServletResponse response,
			ResponseCache responseCache) {
		super(response);
		this.responseCache = responseCache;
	}

	public ServletOutputStream getOutputStream() throws IOException {
		if (outputStream == null) {
			// The cache hands back its existing stream if one is open, so this wrapper and the
			// cache share one temporary file.
			outputStream = responseCache.getOutputStream(getCharacterEncoding());
		}
		return outputStream;
	}

	public PrintWriter getWriter() throws IOException {
		if (printWriter == null) {
			// The writer wraps the same cache stream, so text and bytes both land in the one cache
			// file.
			printWriter = new DaradoBufferedPrintWriter(getOutputStream());
		}
		return printWriter;
	}

	public boolean isCommitted() {
		return super.isCommitted();
	}

	public void addHeader(String name, String value) {
		// The addition flag separates addHeader from setHeader, which records the same kind of
		// command with the flag left false.
		StringHeaderCommand command = new StringHeaderCommand();
		command.setAdditionOperation(true);
		command.setName(name);
		command.setValue(value);
		responseCache.addCommand(command);
	}

	public void addIntHeader(String name, int value) {
		IntHeaderCommand command = new IntHeaderCommand();
		command.setAdditionOperation(true);
		command.setName(name);
		command.setValue(value);
		responseCache.addCommand(command);
	}

	public void addDateHeader(String name, long value) {
		DateHeaderCommand command = new DateHeaderCommand();
		command.setAdditionOperation(true);
		command.setName(name);
		command.setValue(value);
		responseCache.addCommand(command);
	}

	public void setHeader(String name, String value) {
		StringHeaderCommand command = new StringHeaderCommand();
		command.setName(name);
		command.setValue(value);
		responseCache.addCommand(command);
	}

	public void setIntHeader(String name, int value) {
		IntHeaderCommand command = new IntHeaderCommand();
		command.setName(name);
		command.setValue(value);
		responseCache.addCommand(command);
	}

	public void setDateHeader(String name, long value) {
		DateHeaderCommand command = new DateHeaderCommand();
		command.setName(name);
		command.setValue(value);
		responseCache.addCommand(command);
	}

	public void addCookie(Cookie cookie) {
		AddCookieCommand command = new AddCookieCommand();
		command.setCookie(cookie);
		responseCache.addCommand(command);
	}

	/**
	 * Only queued here; the error reaches the client only when the cache replays its commands.
	 */
	public void sendError(int sc) throws IOException {
		SendErrorCommand command = new SendErrorCommand();
		command.setSc(sc);
		responseCache.addCommand(command);
	}

	public void sendError(int sc, String msg) throws IOException {
		SendErrorCommand command = new SendErrorCommand();
		command.setSc(sc);
		command.setMsg(msg);
		responseCache.addCommand(command);
	}

	public void sendRedirect(String location) throws IOException {
		SendRedirectCommand command = new SendRedirectCommand();
		command.setLocation(location);
		responseCache.addCommand(command);
	}

	public void setStatus(int sc) {
		SetStatusCommand command = new SetStatusCommand();
		command.setSc(sc);
		responseCache.addCommand(command);
	}

	public void setStatus(int sc, String msg) {
		SetStatusCommand command = new SetStatusCommand();
		command.setSc(sc);
		command.setMsg(msg);
		responseCache.addCommand(command);
	}

	public void setContentType(String type) {
		// Applied at once as well as queued, so a charset in the type can already affect
		// getCharacterEncoding when the output stream is created; replay sets it again.
		getResponse().setContentType(type);
		SetContentTypeCommand command = new SetContentTypeCommand();
		command.setContentType(type);
		responseCache.addCommand(command);
	}

	public void setLocale(Locale locale) {
		SetLocalCommand command = new SetLocalCommand();
		command.setLocal(locale);
		responseCache.addCommand(command);
	}

	/**
	 * Only queued, so nothing is flushed to the client before replay.
	 */
	public void flushBuffer() throws IOException {
		FlushBufferCommand command = new FlushBufferCommand();
		responseCache.addCommand(command);
	}

	public void reset() {
		ResetCommand command = new ResetCommand();
		responseCache.addCommand(command);
	}

	public void resetBuffer() {
		// The reset is recorded for replay; open writer and stream are closed and the body written
		// so far is dropped.
		ResetBufferCommand command = new ResetBufferCommand();
		responseCache.addCommand(command);
		try {
			// The writer is flushed first, so its buffered characters reach the stream before the
			// stream is closed.
			if (printWriter != null) {
				printWriter.flush();
				printWriter.close();
				printWriter = null;
			}
			// Cleared so that the next getOutputStream asks the cache for a fresh stream, after
			// resetOutputStream has deleted the old file.
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
				outputStream = null;
			}
			responseCache.resetOutputStream();
		} catch (IOException ex) {
			Log.warn(ex);
		}
	}

	public void setBufferSize(int size) {
		SetBufferSizeCommand command = new SetBufferSizeCommand();
		command.setSize(size);
		responseCache.addCommand(command);
	}

	/**
	 * The recorded length applies on replay and is not checked against the size of the cached
	 * body.
	 */
	public void setContentLength(int len) {
		SetContentLengthCommand command = new SetContentLengthCommand();
		command.setLength(len);
		responseCache.addCommand(command);
	}
}
