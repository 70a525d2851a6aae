/*
 * A query that runs as an update and is given its affected-row count.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc;

public interface JdbcUpdateQuery extends JdbcQuery {
	public void setUpdateCount(int updateCount);
}
