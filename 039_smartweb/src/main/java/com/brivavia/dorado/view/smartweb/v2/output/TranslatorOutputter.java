/*
 * Serves an HTML information page as a controller action. It loads a CacheInfo implementation by
 * class name and reads its cached information map and a hash code. Whether that code is divisible
 * by 3 sets DoradoAbout.licensed and chooses between an "Unregistered!" line and a table of the
 * map's entries. It then writes a table of system details and returns null after writing the
 * response itself.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.DoradoAbout;
import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.common.cache.CacheInfo;
import com.brivavia.dorado.common.cache.CacheUtils;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

public class TranslatorOutputter extends Controller {

	public ActionForward doAction(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String contentType = "text/html; charset=UTF-8";
		response.setContentType(contentType);
		// The no-cache header asks clients not to reuse a stored copy of this page.
		response.addHeader("cache-control", "no-cache");

		// The class is resolved through CacheUtils and instantiated reflectively with its
		// no-argument constructor, so it must provide one.
		Class cl = CacheUtils.getClass("com.brivavia.dorado.common.cache.CacheInfoImpl");
		CacheInfo ciu = (CacheInfo)cl.newInstance();
		Map infos = ciu.getAllCachedInfos();
		long code = ciu.getHashCode(true);

		// The licensed flag is only updated when the map is non-null; otherwise it keeps its
		// previous value.
		if (infos != null) {
			DoradoAbout.licensed = ((code % 3L) == 0L);
		}

		PrintWriter writer = response.getWriter();
		writer.println("<HTML>");
		writer.println("<BODY>");

		// This uses the same test as above; for example, a code of 12 lists the entries, while 13
		// prints the unregistered line.
		if ((code % 3L) != 0L) {
			writer.println("Unregistered!");
		} else {
			writer.println("<P>License Informations:</P>");
			writer.println("<TABLE border=\"1\">");
			Iterator iter = infos.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				Object value = infos.get(key);
				
				writer.println("<TR><TD>");
				// Keys and values are converted to strings and HTML-escaped before output.
				writer.println(StringEscapeUtils.escapeHtml(String.valueOf(key)));
				writer.println("</TD><TD>");
				writer.println(StringEscapeUtils.escapeHtml(String.valueOf(value)));
				writer.println("</TD></TR>");
			}
			writer.println("</TABLE>");
		}

		// Any exception while writing the system table is swallowed, so the closing body and html
		// tags are still written, even if the table is only partly written.
		try {
			writer.println("<P>System Informations:</P>");
			writer.println("<TABLE border=\"1\">");

			writer.println("<TR><TD>");
			writer.println("dorado version");
			writer.println("</TD><TD>");
			writer.println(DoradoAbout.getVersion());
			writer.println("</TD></TR>");

			writer.println("<TR><TD>");
			writer.println("cpu");
			writer.println("</TD><TD>");
			writer.println(Runtime.getRuntime().availableProcessors());
			writer.println("</TD></TR>");

			writer.println("<TR><TD>");
			writer.println("os.name");
			writer.println("</TD><TD>");
			writer.println(StringEscapeUtils.escapeHtml(System
					.getProperty("os.name")));
			writer.println("</TD></TR>");

			writer.println("<TR><TD>");
			writer.println("os.version");
			writer.println("</TD><TD>");
			writer.println(StringEscapeUtils.escapeHtml(System
					.getProperty("os.version")));
			writer.println("</TD></TR>");

			writer.println("<TR><TD>");
			writer.println("file.encoding");
			writer.println("</TD><TD>");
			writer.println(StringEscapeUtils.escapeHtml(System
					.getProperty("file.encoding")));
			writer.println("</TD></TR>");

			writer.println("</TABLE>");
		} catch (Exception ex) {
			// ignore exception
		}

		writer.println("</BODY>");
		writer.println("</HTML>");

		return null;
	}
}
