/*
 * Keeps a session-scoped list of DoradoProcess objects, newest first, and picks one per request.
 * getProcess looks up the id given as a request attribute or "__processId" parameter. When
 * newProcess has flagged the request, the lookup is skipped and the flag is cleared. With no id, a
 * process is made only if create is true, otherwise null is returned.
 */
package com.brivavia.dorado.common;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.VariantHelper;

import java.util.List;
import java.util.Vector;

/**
 * DoradoProcess的管理类。
 */

public class ProcessManager {
	private final static String PROCESS_LIST_KEY = (DoradoProcess.class).getName();
	private final static String NEW_PROCESS_KEY = PROCESS_LIST_KEY + ".new";

	/** 
	 * 通知DoradoContext对象，接下要创建新的DoradoProcess。
	 */
	public static void newProcess(DoradoContext context) {
		context.setAttribute(DoradoContext.REQUEST, NEW_PROCESS_KEY, new Boolean(true));
	}
	
	public static DoradoProcess getProcess(DoradoContext context, boolean create) {
		List processList = (List) context.getAttribute(DoradoContext.SESSION, PROCESS_LIST_KEY);
		if (processList == null) {
			processList = new Vector();
			context.setAttribute(DoradoContext.SESSION, PROCESS_LIST_KEY, processList);
		}

		boolean newProcess = VariantHelper.parseBoolean(context.getAttribute(DoradoContext.REQUEST, NEW_PROCESS_KEY));
		String queryProcessId = null;
		if (newProcess) {
			context.setAttribute(DoradoContext.REQUEST, NEW_PROCESS_KEY, null);
		} else {
			queryProcessId = (String) context.getAttribute(DoradoContext.REQUEST, "__processId");
			if (queryProcessId == null) {
				queryProcessId = context.getParameter("__processId");
			}
		}
		
		int size = processList.size();
		DoradoProcess process = null;
		if (StringHelper.isNotEmpty(queryProcessId)) {
			for (int i=0; i<size; i++) {
				DoradoProcess aProcess = (DoradoProcess) processList.get(i);
				if (aProcess.getId().equals(queryProcessId)) {
					process = aProcess;
					break;
				}
			}
			// An id that names no process in the list is an error, not a reason to create one.
			if (process == null) {
				throw new IllegalArgumentException("Process \"" + 
						queryProcessId + "\" not found!");
			}
		} else {
			if (create) {
				int maxProcessInSession = Setting.getInt("common.maxProcessInSession", 5);
				// With the default limit 5 and five stored, the oldest at the end is dropped
				// before the new one goes to the front, so the list stays at five.
				if (size > 0 && size >= maxProcessInSession) {
					processList.remove(size - 1);
				}
				process = new DoradoProcess();
				// The new id is stored as a request attribute, so a later call in the same request
				// finds this process instead of making another.
				context.setAttribute(DoradoContext.REQUEST, "__processId", process.getId());
				processList.add(0, process);
			} 	
		}
		
		return process;
	}
	
	private ProcessManager() {
	}
}
