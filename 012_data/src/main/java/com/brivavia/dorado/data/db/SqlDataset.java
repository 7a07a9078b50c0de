/*
 * A dataset whose query text is supplied directly, as a sql string plus an optional count query.
 * The text comes from constructors and setters, or from the "sql" and "countSql" child nodes read
 * in init. Fields are built by AutoDBFieldFactory.
 */
package com.brivavia.dorado.data.db;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.data.FieldFactory;
import com.brivavia.dorado.utils.xml.XmlNode;

public class SqlDataset extends DBDataset {
	private String sql;
	private String countSql;

	public SqlDataset() {
	}

	public SqlDataset(String sql) {
		this();

		setSql(sql);
	}

	public SqlDataset(String dataSource, String sql) {
		this();

		setDataSource(dataSource);
		setSql(sql);
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		// The superclass is initialized first; a missing child node leaves the earlier value
		// unchanged.
		super.init(context, node);

		XmlNode childNode = null;
		childNode = node.getChild("sql");
		if (childNode != null) {
			setSql(XmlConfigUtils.getNodeContent(childNode, context));
		}

		childNode = node.getChild("countSql");
		if (childNode != null) {
			setCountSql(XmlConfigUtils.getNodeContent(childNode, context));
		}
	}

	protected FieldFactory getFieldFactory() {
		return new AutoDBFieldFactory();
	}

	/**
	 * Returns the same text whether or not data is being loaded.
	 */
	protected String doGetSql(boolean loadData) {
		return sql;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	protected String doGetCountSql() {
		return countSql;
	}

	public String getCountSql() {
		return countSql;
	}

	public void setCountSql(String countSql) {
		this.countSql = countSql;
	}
}
