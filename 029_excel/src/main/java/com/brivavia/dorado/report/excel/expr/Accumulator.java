/*
 * Keeps running totals keyed by name, with "$default" present from construction; add raises every
 * stored total by the same amount.
 */
package com.brivavia.dorado.report.excel.expr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Accumulator {
	private Map values = new HashMap();

	public Accumulator() {
		values.put("$default", new Double(0));
	}

	public void add(double value) {
		for (Iterator it = this.values.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Double d = (Double) entry.getValue();
			if (d == null) {
				entry.setValue(new Double(value));
			} else {
				entry.setValue(new Double(d.doubleValue() + value));
			}
		}
	}

	public double getValue() {
		return this.getValue(null);
	}

	/**
	 * A name read for the first time starts from the default total: after add(5) and add(3),
	 * getValue("g") stores and returns 8, and later adds raise both totals.
	 */
	public double getValue(String key) {
		if (key == null) {
			key = "$default";
		}
		Double d = (Double) this.values.get(key);
		if (d == null && !"$default".equals(key)) {
			d = (Double) this.values.get("$default");
			if (d != null) {
				this.values.put(key, d);
			}
		}
		if (d == null) {
			return 0;
		} else {
			return d.doubleValue();
		}
	}

	public void reset() {
		this.reset(null);
	}

	public void reset(String key) {
		if (key == null) {
			key = "$default";
		}
		this.values.put(key, new Double(0));
	}

}
