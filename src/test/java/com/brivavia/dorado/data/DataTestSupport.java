package com.brivavia.dorado.data;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.TransactionManager;
import com.brivavia.dorado.common.ds.ConnectionConfigs;
import com.brivavia.dorado.common.ds.DataSourceConfigParser;
import com.brivavia.dorado.data.db.DBStatement;
import com.brivavia.dorado.data.impl.DefaultDatasetFactory;
import com.brivavia.dorado.test.ExampleServer;
import com.brivavia.dorado.utils.variant.VariantSet;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;

/**
 * Starts the example web application, which starts the framework, and builds datasets from XML
 * the way module files configure them.
 */
public final class DataTestSupport {
	static final String MODULE = "example.data.staff";

	private DataTestSupport() {
	}

	static synchronized void start() throws Exception {
		// the example web application starts the framework (once per JVM, shared with the other
		// tests)
		ExampleServer.start();
		// each test starts with a fresh request context and transaction
		DoradoContext.unregisterContext();
		TransactionManager.disposeTransaction();
	}

	/** A dataset of the type given, configured from a Dataset node as in a module file. */
	static Dataset dataset(String type, String xml) throws Exception {
		XmlNode node = XmlFactory.createXmlBuilder().buildDocument(xml).getRootNode();
		Dataset dataset = new DefaultDatasetFactory().createDataset(type);
		dataset.init(DoradoContext.getContext(), node);
		return dataset;
	}

	/**
	 * Registers a JDBC data source as a datasource.xml entry would, unless a start of the
	 * framework already knows it.
	 */
	static void dataSource(String name, String dialect, String driver, String url, String user,
			String password) throws Exception {
		if (ConnectionConfigs.getDataSourceConfig(name) != null) {
			return;
		}
		XmlNode node = XmlFactory.createXmlBuilder().buildDocument(
				"<DataSource type=\"JDBC\" name=\"" + name + "\" dialect=\"" + dialect
						+ "\" driver=\"" + driver + "\" url=\"" + url.replace("&", "&amp;")
						+ "\" user=\"" + user + "\" password=\"" + password
						+ "\" maxActive=\"4\"/>").getRootNode();
		ConnectionConfigs.getDataSourceConfigs().put(name,
				DataSourceConfigParser.createDataSourceConfig(node));
	}

	/** Runs SQL whose :name parameters take the values given as name, value, name, value... */
	public static int execute(String dataSource, String sql, Object... parameters) throws Exception {
		DBStatement statement = statement(dataSource, sql, parameters);
		try {
			return statement.execute();
		} finally {
			statement.close();
		}
	}

	/** The first column of the first row, or null; parameters as for execute. */
	static String query(String dataSource, String sql, Object... parameters) throws Exception {
		DBStatement statement = statement(dataSource, sql, parameters);
		try {
			VariantSet row = statement.query();
			return row == null ? null : row.getString(0);
		} finally {
			statement.close();
		}
	}

	private static DBStatement statement(String dataSource, String sql, Object[] parameters) {
		DBStatement statement = new DBStatement(sql);
		if (dataSource != null) {
			statement.setDataSource(dataSource);
		}
		for (int i = 0; i < parameters.length; i += 2) {
			statement.parameters().setValue((String) parameters[i], parameters[i + 1]);
		}
		return statement;
	}
}
