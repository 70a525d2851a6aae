/*
 * Supplies a JDBC connection each time one is requested.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionProvider {
	public Connection getConnection() throws SQLException;
}
