/*
 * Dictionary backed by a plain Map.
 */
package com.brivavia.dorado.report.excel.template;

import com.brivavia.dorado.utils.variant.VariantHelper;

import java.util.Map;

public class MapDictionary implements Dictionary {
	private Map map;

	public MapDictionary(Map map) {
		this.map = map;
	}

	public Object translate(Object key) {
		// The key is normalized with VariantHelper.parseString before lookup, so the map's keys
		// must be in that normalized form.
		key = VariantHelper.parseString(key);
		return map.get(key);
	}

	public Map getMap() {
		return map;
	}
}
