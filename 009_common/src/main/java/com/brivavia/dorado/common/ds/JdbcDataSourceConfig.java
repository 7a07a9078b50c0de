/*
 * Data source backed by a DBCP BasicDataSource pool built lazily from the URL, driver, credentials
 * and pool settings read from XML. parseFromXml fills the fields from attributes, child elements
 * and property children. getPool builds the pool on demand, and getConnection borrows from it.
 * Settings changed after the pool exists take effect only once it is rebuilt after closing.
 */
package com.brivavia.dorado.common.ds;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;

public class JdbcDataSourceConfig extends DataSourceConfig {
	private String url;
	private String driver;
	private String user;
	private String password;
	/**
	 * Pool size and timing fields stay 0 unless configured; getPool treats 0 or less as leaving
	 * the BasicDataSource default in place.
	 */
	private int maxActive;
	private int minIdle;
	private int maxIdle;
	private int maxTotal;
	private BasicDataSource pool;
	private int loginTimeout;
	private int maxWait;
	private int minEvictableIdleTimeMillis;
	private int timeBetweenEvictionRunsMillis;

	public String getDriver() {
		return driver;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public int getMaxActive() {
		return maxActive;
	}

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public int getMinIdle() {
		return minIdle;
	}

	public void setMinIdle(int minIdle) {
		this.minIdle = minIdle;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public int getMaxTotal() {
		return maxTotal;
	}

	public void setMaxTotal(int maxTotal) {
		this.maxTotal = maxTotal;
	}

	public int getLoginTimeout() {
		return loginTimeout;
	}

	public void setLoginTimeout(int loginTimeout) {
		this.loginTimeout = loginTimeout;
	}

	public int getMaxWait() {
		return maxWait;
	}

	public void setMaxWait(int maxWait) {
		this.maxWait = maxWait;
	}

	public int getMinEvictableIdleTimeMillis() {
		return minEvictableIdleTimeMillis;
	}

	public void setMinEvictableIdleTimeMillis(
			int minEvictableIdleTimeMillis) {
		this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
	}

	public int getTimeBetweenEvictionRunsMillis() {
		return timeBetweenEvictionRunsMillis;
	}

	public void setTimeBetweenEvictionRunsMillis(
			int timeBetweenEvictionRunsMillis) {
		this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
	}

	/**
	 * The three loads run in order with no context; a LoadXmlPropertyException from one is only
	 * logged and skips the loads after it, leaving the config partly filled. Example: attribute
	 * maxWait="5000" reaches setMaxWait as int 5000 through BeanUtils conversion.
	 */
	protected void parseFromXml(XmlNode node) {
		try {
			XmlConfigUtils.loadAttributies(node, this, null);
			XmlConfigUtils.loadChildNodes(node, this, null);
			XmlConfigUtils.loadChildProperties(node, getProperties(), null);
		} catch (LoadXmlPropertyException e) {
			Log.error(e);
		}
	}

	public BasicDataSource getPool() {
		// The pool is built on first use and again after it has been closed (the console's
		// clearConnection). Property entries are copied in only at this point.
		if (pool == null || pool.isClosed()) {
			pool = new BasicDataSource();
			// Connections handed out by the pool start in auto-commit mode.
			pool.setDefaultAutoCommit(true);
			pool.setDriverClassName(driver);
			pool.setUrl(url);
			pool.setUsername(user);
			pool.setPassword(password);

			try {
				// A failure from one setter skips the remaining setters in this block, but the
				// pool is still kept and used.
				if (maxActive > 0) {
					pool.setMaxActive(maxActive);
				}
				if (minIdle > 0) {
					pool.setMinIdle(minIdle);
				}
				if (maxIdle > 0) {
					pool.setMaxIdle(maxIdle);
				}
				if (maxWait > 0) {
					pool.setMaxWait(maxWait);
				}
				if (minEvictableIdleTimeMillis > 0) {
					pool.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
				}
				if (timeBetweenEvictionRunsMillis > 0) {
					pool.setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
				}
				if (loginTimeout > 0) {
					pool.setLoginTimeout(loginTimeout);
				}
			} catch (SQLException | UnsupportedOperationException e) {
				// BasicDataSource supports no login timeout.
				Log.warn(e);
			}

			// Each entry from the property children is passed to the driver as a connection
			// property.
			Properties properties = getProperties();
			Iterator iter = properties.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				pool.addConnectionProperty(name, properties.getProperty(name));
			}
		}
		return pool;
	}

	/**
	 * A borrowed connection returns to the pool when the caller closes it.
	 */
	public Connection getConnection() throws SQLException {
		return getPool().getConnection();
	}
}
