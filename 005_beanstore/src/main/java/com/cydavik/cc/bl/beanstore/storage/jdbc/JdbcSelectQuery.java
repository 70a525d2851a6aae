/*
 * A query whose result rows are passed to processRow, followed by a final null.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface JdbcSelectQuery extends JdbcQuery {
	public void processRow(ResultSet rs) throws SQLException;
}
