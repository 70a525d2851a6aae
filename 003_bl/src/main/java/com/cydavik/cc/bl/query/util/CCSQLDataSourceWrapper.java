/*
 * Every DataSource call is passed straight to the wrapped source, except that both getConnection
 * overloads return the new connection wrapped in a CCSQLConnectionWrapper.
 */
package com.cydavik.cc.bl.query.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/*
 * Wrapper class used to override the DB connections getConnection method.
 */
public class CCSQLDataSourceWrapper implements DataSource {

	/**
	 * The delegate for every method; the constructor accepts null, and then each call fails with
	 * NullPointerException.
	 */
	private DataSource datasource;
		
	public CCSQLDataSourceWrapper(DataSource datasource) {
		this.datasource = datasource;
	}

	public int getLoginTimeout() throws SQLException {		
		return datasource.getLoginTimeout();
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		datasource.setLoginTimeout(seconds);
	}

	public PrintWriter getLogWriter() throws SQLException {		
		return datasource.getLogWriter();
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		datasource.setLogWriter(out);
	}

	/**
	 * Each call yields a fresh wrapper around a fresh connection from the delegate.
	 */
	public Connection getConnection() throws SQLException {
		return new CCSQLConnectionWrapper (datasource.getConnection()); 				
	}

	public Connection getConnection(String username, String password)
			throws SQLException {
		return new CCSQLConnectionWrapper (datasource.getConnection(username, password)); 
		
	}

	/**
	 * Both checks consult only the wrapped source, never this wrapper's own type.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return datasource.isWrapperFor(iface);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return datasource.unwrap(iface);
	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		return datasource.getParentLogger();
	}

}
