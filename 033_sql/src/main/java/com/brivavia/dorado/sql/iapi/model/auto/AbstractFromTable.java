/*
 * Named table entry for a FROM clause that maps a name to a database table and keeps its joins in
 * a Repository looked up by join name.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.XmlProperty;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.common.Namable;
import com.brivavia.dorado.sql.intra.Repository;

import java.util.Collection;

public abstract class AbstractFromTable implements Namable {
	private String name;
	private String dbTable;

	/**
	 * Join extends this class too, so each join can hold further joins beneath it.
	 */
	private Repository<Join> joinRepo = new Repository<Join>();

	public String getDbTable() {
		return dbTable;
	}

	public void setDbTable(String dbTable) {
		this.dbTable = dbTable;
	}

	@XmlProperty(attributeOnly = true)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlSubNode
	public Collection<Join> getJoins() {
		return joinRepo.list();
	}

	/**
	 * Adds to the joins already registered rather than replacing them; a null collection throws
	 * NullPointerException.
	 */
	public void setJoins(Collection<Join> joins) {
		for (Join j : joins) {
			joinRepo.register(j);
		}
	}

	public void addJoin(Join join) {
		joinRepo.register(join);
	}

	public Join getJoin(String name) {
		return (Join) joinRepo.get(name);
	}

}
