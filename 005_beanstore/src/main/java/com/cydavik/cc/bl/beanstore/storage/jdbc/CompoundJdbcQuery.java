/*
 * Yields a sequence of JDBC queries, taken one at a time while more remain.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc;

public interface CompoundJdbcQuery {
	public boolean hasMoreQueries();
	public JdbcQuery nextQuery();
}
