/*
 * Builds the JEXL contexts used to evaluate compiled text. Initializer classes listed in
 * rtexpr.xml, first the copy bundled beside this class and then an optional one from the
 * configuration loader, are loaded once into two lists. Cachable initializers fill a context that
 * is stored as a request attribute and reused for the same request, while the other initializers
 * run on every createContext call.
 */
package com.brivavia.dorado.common.rtexpr;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HttpDoradoContext;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.ClassHelper;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;

public final class ExprContextHelper {
	private static List cachableInitializers;
	private static List initializers;

	private ExprContextHelper() {
	}

	public static final synchronized void prepareInitializers() {
		// Runs once: after the first call the lists exist even if loading failed, so later calls
		// never retry.
		if (cachableInitializers != null || initializers != null) {
			return;
		}
		
		cachableInitializers = new Vector();
		initializers = new Vector();
		
		XmlBuilder xmlBuilder = XmlFactory.createXmlBuilder();
		
		XmlDocument doc;
		InputStream in;
		// The bundled rtexpr.xml is read from this class's package through a lazily loaded Class
		// reference.
		try {
			in = (exprContextHelperClass == null ? (exprContextHelperClass = loadClass("com.brivavia.dorado.common.rtexpr.ExprContextHelper")) : exprContextHelperClass)
				.getResourceAsStream("rtexpr.xml");
			try {
				doc = xmlBuilder.buildDocument(in);
			} finally {
				in.close();
			}
			loadInitializers(doc);
		} catch (Exception e) {
			Log.error(e);
			// If the bundled file fails, the custom file is not read either; initializers added
			// before the failure stay in the lists.
			return;
		} 
		
		try {
			// Initializers from a custom rtexpr.xml are appended after the bundled ones, so they
			// run after them.
			FileLoader fileLoader = FileLoaderFactory.createConfigLoader();
			fileLoader.setFile("rtexpr.xml");
			in = fileLoader.getInputStream();
			try {
				doc = xmlBuilder.buildDocument(in);
			} finally {
				in.close();
			}
			loadInitializers(doc);
		} catch (FileNotFoundException e) {
			// 没有自定义的配置文件
		} catch (Exception e) {
			Log.error(e);
		}
	}

	private static void loadInitializers(XmlDocument doc)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		// Each initializer element names an ExprInitializer class in its clazz attribute, and its
		// cachable attribute picks the list it joins; a class that cannot be created aborts the
		// rest of that file.
		XmlNode[] initializerNodes = doc
				.getNodesByXPath("//initializers/initializer");
		for (int i = 0; i < initializerNodes.length; i++) {
			XmlNode node = initializerNodes[i];
			ExprInitializer initializer = (ExprInitializer) ClassHelper
					.newInstance(node.getAttribute("clazz"));
			boolean cachable = node.getAttributeBoolean("cachable");
			if (cachable) {
				cachableInitializers.add(initializer);
			} else {
				initializers.add(initializer);
			}
		}
	}

	public static final JexlContext initContext(DoradoContext context,
			JexlContext jexlContext) {
		// The jexlContext argument is ignored; a fresh context is always created.
		jexlContext = JexlHelper.createContext();
		Map vars = jexlContext.getVars();

		prepareInitializers();
		int length = cachableInitializers.size();
		for (int i = 0; i < length; i++) {
			ExprInitializer initializer=(ExprInitializer) cachableInitializers.get(i);
			initializer.perform(vars, context);
		}
		return jexlContext;
	}

	public static final JexlContext createContext(DoradoContext context) {
		// A stored context is dropped when its request variable holds a different
		// HttpServletRequest than the current one; this path assumes an HttpDoradoContext.
		JexlContext jexlContext = (JexlContext) context.getAttribute(
				DoradoContext.REQUEST, "com.brivavia.dorado.common.rtexpr.Context");
		if (jexlContext != null) {
			HttpServletRequest request1 = (HttpServletRequest) jexlContext.getVars().get("request");
			HttpServletRequest request2 = ((HttpDoradoContext) context).getRequest();
			if (request1 != null && request1 != request2) {
				jexlContext = null;
			}
		}

		if (jexlContext == null) {
			jexlContext = initContext(context, jexlContext);
			context.setAttribute(DoradoContext.REQUEST,
					"com.brivavia.dorado.common.rtexpr.Context",
					jexlContext);
		}

		Map vars = jexlContext.getVars();

		// Uncachable initializers run on every call, also on a reused context, so their variables
		// reflect the current call.
		int length = initializers.size();
		for (int i = 0; i < length; i++) {
			ExprInitializer initializer=(ExprInitializer) initializers.get(i);
			initializer.perform(vars, context);
		}
		return jexlContext;
	}

	static Class exprContextHelperClass;
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error.
	 */
	static final Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
