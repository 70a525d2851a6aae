package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.beanstore.storage.jdbc.ConnectionProvider;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * Connection provider of the server's bean stores (appliances, ports, node interfaces): a
 * connection of the container's datasource, BeanHelper.getDataSource().
 */
public class DataSourceConnectionProvider implements ConnectionProvider {

	/**
	 * getConnection may throw only SQLException, so a failed JNDI lookup is wrapped and its cause
	 * kept.
	 */
	public Connection getConnection() throws SQLException {
		try {
			return BeanHelper.getDataSource().getConnection();
		} catch (NamingException e) {
			throw new SQLException("Cannot look up the datasource", e);
		}
	}
}
