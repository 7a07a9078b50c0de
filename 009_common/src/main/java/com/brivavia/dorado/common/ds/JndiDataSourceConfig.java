/*
 * Data source looked up by JNDI name each time a connection is needed, with optional credentials.
 * Settings come from XML the same way as in the JDBC variant.
 */
package com.brivavia.dorado.common.ds;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class JndiDataSourceConfig extends DataSourceConfig {
	private String jndiName;
	private String user;
	private String password;

	public String getJndiName() {
		return jndiName;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	protected void parseFromXml(XmlNode node) {
		try {
			XmlConfigUtils.loadAttributies(node, this, null);
			XmlConfigUtils.loadChildNodes(node, this, null);
			XmlConfigUtils.loadChildProperties(node, getProperties(), null);
		} catch (LoadXmlPropertyException e) {
			Log.error(e);
		}
	}

	public Connection getConnection() throws Exception {
		// A fresh InitialContext is made per call and closed in finally; a close failure is only
		// logged, so it never replaces the returned connection or the lookup's own exception.
		InitialContext ic = new InitialContext();
		try {
			DataSource ds = (DataSource) ic.lookup(jndiName);
			// With an empty user the no-argument getConnection is used and password is ignored.
			if (StringHelper.isEmpty(user)) {
				return ds.getConnection();
			} else {
				return ds.getConnection(user, password);
			}
		} finally {
			try {
				ic.close();
			} catch (NamingException e) {
				Log.error(e);
			}
		}
	}
}
