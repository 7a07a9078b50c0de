/*
 * Emits client-side bindings for an object's event handlers. For each handler whose event
 * EventConfig knows, it writes one $$e(varName, "name", function (params) {script}) call, taking
 * the parameter list from the Event and the body from the handler.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.view.Event;
import com.brivavia.dorado.view.EventConfig;
import com.brivavia.dorado.view.EventHandler;
import com.brivavia.dorado.view.EventSupported;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.smartweb.AbstractOutputter;

import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractEventSupportedOutputter extends AbstractOutputter {

	protected void outputEvent(Writer writer, EventSupported object,
			String varName) throws Exception {
		Map eventHandlers = object.eventHandlers();
		Iterator iter = eventHandlers.values().iterator();
		while (iter.hasNext()) {
			EventHandler eventHandler = (EventHandler) iter.next();
			String eventName = eventHandler.getName();

			Class clazz = object.getClass();
			Event event = null;

			// For an object that is not a dataset, the lookup starts at the object's own class and
			// walks up through its superclasses. It stops at the first match, at AbstractControl,
			// or when the hierarchy runs out. Datasets are always looked up under ViewDataset.
			if (!(object instanceof ViewDataset)) {
				while (clazz != null) {
					event = EventConfig.getEvent(clazz.getName(), eventName);
					if (event != null)
						break;
					if (clazz.equals(com.brivavia.dorado.view.control.AbstractControl.class))
						break;
					clazz = clazz.getSuperclass();
				}
			} else {
				event = EventConfig.getEvent(com.brivavia.dorado.view.data.ViewDataset.class
						.getName(), eventName);
			}

			// A handler with no matching event is logged as a warning and skipped, and output
			// continues with the remaining handlers.
			if (event == null) {
				Log.warn("Client event not supportted! "
						+ object.getClass().getName() + ":" + eventName);
				continue;
			}

			writer.write("\n");
			writer.write("$$e(");
			writer.write(varName);
			writer.write(", \"");
			writer.write(eventName);
			writer.write("\", ");
			writer.write("function (");
			writer.write(event.getParameters());
			writer.write(") {\n");
			writer.write(eventHandler.getScript());
			writer.write("\n}\n);\n");
		}
	}

}
