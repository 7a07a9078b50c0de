/*
 * FROM clause model that keeps its tables in a Repository keyed by name, filled one at a time or
 * in bulk.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.sql.intra.Repository;

import java.util.Collection;

@XmlNode
public class From {
	private Repository<FromTable> tableRepo = new Repository<FromTable>();

	@XmlSubNode
	public Collection<FromTable> getTables() {
		return tableRepo.list();
	}

	/**
	 * Appends to the registered tables rather than replacing them; null input throws
	 * NullPointerException.
	 */
	public void setTables(Collection<FromTable> tables) {
		for (FromTable table : tables) {
			tableRepo.register(table);
		}
	}

	public void addTable(FromTable table) {
		tableRepo.register(table);
	}

	public FromTable getTable(String name) {
		FromTable t = (FromTable) tableRepo.get(name);
		return t;
	}

}
