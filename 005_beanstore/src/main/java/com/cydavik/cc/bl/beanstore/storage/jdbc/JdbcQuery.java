/*
 * Builds a prepared statement on a given connection, and JdbcHelper skips the query when this
 * returns null.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface JdbcQuery {
	public PreparedStatement prepareStatement(Connection con) throws SQLException;
}
