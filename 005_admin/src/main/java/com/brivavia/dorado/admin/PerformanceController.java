/*
 * Shows PerformanceLogger data by category and lets users add or remove watch targets. The chosen
 * category name is kept in the session under the Category class name. A request with a category
 * parameter stores it, and later requests without one read it back, including the watch-target
 * handlers. Templates get helper objects for formatting times and escaping text.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.common.monitor.Category;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.common.monitor.WatchTarget;
import com.brivavia.dorado.utils.collection.ObjectCollection;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.velocity.VelocityContext;

public class PerformanceController extends AdminController {

	public ActionForward doAction(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		VelocityContext context = getVelocityContext(request);
		writeResponse("performance-index.html", context, response);
		return null;
	}

	/**
	 * Shared by the three show handlers. The type picks the template, and any value other than
	 * "slow" or "watch" gives the "last" page.
	 */
	private ActionForward showPreformanceCategory(Action action,
			HttpServletRequest request, HttpServletResponse response,
			String type) throws Exception {
		VelocityContext context = getVelocityContext(request);
		ObjectCollection categories = PerformanceLogger.categories();
		String categoryName = request.getParameter("category");
		// Without the parameter, the last choice saved in the session is used; with it, the choice
		// is saved for later calls. For example, showSlow with category=db stores "db", and a
		// later showWatch with no parameter shows "db".
		if (categoryName == null) {
			Class clazz = categoryClass == null ? (categoryClass = loadClass("com.brivavia.dorado.common.monitor.Category"))
					: categoryClass;
			categoryName = (String) request.getSession().getAttribute(
					clazz.getName());
		} else {
			Class clazz = categoryClass == null ? (categoryClass = loadClass("com.brivavia.dorado.common.monitor.Category"))
					: categoryClass;
			request.getSession().setAttribute(clazz.getName(), categoryName);
		}
		// A null or unknown name gives no category. The template then renders with category null
		// and none of the helpers.
		Category category = (Category) categories.get(categoryName);
		context.put("category", category);
		if (category != null) {
			Map watchTarget = category.getWatchedTargets();
			context.put("watchedTargets", watchTarget);
			// The helper instances are put in the context so templates can call their methods.
			context.put("TimeFormatter", new DateFormatUtils());
			context.put("TimeFormatUtils", new TimeFormatUtils());
			context.put("StringEscapeUtils", new StringEscapeUtils());
		}
		if ("slow".equals(type)) {
			writeResponse("performance-slow.html", context, response);

		} else if ("watch".equals(type)) {
			writeResponse("performance-watch.html", context, response);
		} else {
			writeResponse("performance-last.html", context, response);
		}
		return null;
	}

	public ActionForward doShowLast(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return showPreformanceCategory(action, request, response, "last");
	}

	public ActionForward doShowSlow(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return showPreformanceCategory(action, request, response, "slow");
	}

	public ActionForward doShowWatch(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return showPreformanceCategory(action, request, response, "watch");
	}

	public ActionForward doShowWatchDetail(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		VelocityContext context = getVelocityContext(request);
		Class clazz = categoryClass == null ? (categoryClass = loadClass("com.brivavia.dorado.common.monitor.Category"))
				: categoryClass;
		String categoryName = (String) request.getSession().getAttribute(
				clazz.getName());
		// The target is looked up only inside the category stored in the session.
		String targetName = request.getParameter("watchTarget");
		Category category = (Category) PerformanceLogger.categories().get(
				categoryName);
		WatchTarget watchTarget = null;
		if (category != null) {
			watchTarget = (WatchTarget) category.getWatchedTargets().get(
					targetName);
		}
		context.put("category", category);
		context.put("watchTarget", watchTarget);
		context.put("TimeFormatter", new DateFormatUtils());
		context.put("TimeFormatUtils", new TimeFormatUtils());
		// With no target, the page renders without the detail helper and without taking any lock.
		if (watchTarget == null) {
			writeResponse("performance-watch-detail.html", context, response);
			return null;
		}
		context.put("WatchTargetDetailUtils", new WatchTargetDetailUtils(
				watchTarget));
		// Rendering holds the target's monitor, so any code that synchronizes on the same target
		// waits until the page is written.
		synchronized (watchTarget) {
			writeResponse("performance-watch-detail.html", context, response);
		}
		return null;
	}

	public ActionForward doAddWatchTarget(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Class clazz = categoryClass == null ? (categoryClass = loadClass("com.brivavia.dorado.common.monitor.Category"))
				: categoryClass;
		String categoryName = (String) request.getSession().getAttribute(
				clazz.getName());
		String targetName = request.getParameter("watchTarget");
		Category category = (Category) PerformanceLogger.categories().get(
				categoryName);
		if (category != null) {
			// Map.put replaces any entry already held under that target name.
			WatchTarget watchTarget = new WatchTarget(categoryName, targetName);
			category.getWatchedTargets().put(targetName, watchTarget);
		}
		// With no stored or known category nothing changes, and the default forward is returned in
		// either case.
		return action.findDefaultForward();
	}

	public ActionForward doRemoveWatchTarget(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Class clazz = categoryClass == null ? (categoryClass = loadClass("com.brivavia.dorado.common.monitor.Category"))
				: categoryClass;
		String categoryName = (String) request.getSession().getAttribute(
				clazz.getName());
		String targetName = request.getParameter("watchTarget");
		Category category = (Category) PerformanceLogger.categories()
				.get(categoryName);
		if (category != null) {
			category.getWatchedTargets().remove(targetName);
		}
		return action.findDefaultForward();
	}

	/**
	 * Cache for the Category class, filled on first use. Only its name is used, as the session
	 * key.
	 */
	static Class categoryClass;

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the cause attached.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(ex);
		}
	}
}
