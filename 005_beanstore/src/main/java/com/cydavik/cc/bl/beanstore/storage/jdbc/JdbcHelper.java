/*
 * Runs query objects on connections from a ConnectionProvider and reads table column names from
 * database metadata. Each public method gets one connection and sends select queries down the row
 * path (rows go to the query, then an end signal) or update queries down the count path (the
 * affected-row count goes back to the query). A finally block then closes the statement and, only
 * when closeConnectionsAfterExecute is true, the connection. Failures while closing are swallowed
 * so they cannot replace an exception already thrown.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JdbcHelper {
	
	private ConnectionProvider provider;
	/**
	 * When false, every connection is left open after the call.
	 */
	private boolean closeConnectionsAfterExecute = true;
	
	public void setConnectionProvider(ConnectionProvider provider) {
		this.provider = provider;
	}
	
	public void setCloseConnectionsAfterExecute(boolean closeConnectionsAfterExecute) {
		this.closeConnectionsAfterExecute = closeConnectionsAfterExecute;
	}
	
	private void executeQuery(Connection con, JdbcSelectQuery query) throws SQLException {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			st = query.prepareStatement(con);
			// Returning here still runs the finally block, so processRow(null) is called even when
			// no statement was built.
			if(st == null) return;
			rs = st.executeQuery();
			while(rs.next()) {
				query.processRow(rs);
			}
		} finally {
			if(st != null) {
				try { st.close(); } catch(SQLException e) {}
			}
			// A null row tells the query that processing has ended, and it is sent after a failure
			// as well as after success.
			query.processRow(null);
		}
	}

	private void executeQuery(Connection con, JdbcUpdateQuery query) throws SQLException {
		PreparedStatement st = null;
		try {
			st = query.prepareStatement(con);
			if(st == null) return;
			query.setUpdateCount(st.executeUpdate());
		} finally {
			if(st != null) {
				try { st.close(); } catch(SQLException e) {}
			}
		}
	}

	public void executeQuery(JdbcQuery query) throws SQLException {
		Connection con = null;
		try {
			con = provider.getConnection();
			// A query that is neither a select nor an update is ignored.
			if(query instanceof JdbcSelectQuery) {
				executeQuery(con, (JdbcSelectQuery)query);
			} else if(query instanceof JdbcUpdateQuery) {
				executeQuery(con, (JdbcUpdateQuery)query);
			}
		} finally {
			if(closeConnectionsAfterExecute && con != null) {
				try { con.close(); } catch(SQLException e) {}
			}
		}
	}

	public void executeQuery(CompoundJdbcQuery query) throws SQLException {
		Connection con = null;
		try {
			con = provider.getConnection();
			// All queries in the compound share this one connection and run in the order nextQuery
			// returns them.
			while(query.hasMoreQueries()) {
				JdbcQuery currentQuery = query.nextQuery();
				if(currentQuery instanceof JdbcSelectQuery) {
					executeQuery(con, (JdbcSelectQuery)currentQuery);
				} else if(currentQuery instanceof JdbcUpdateQuery) {
					executeQuery(con, (JdbcUpdateQuery)currentQuery);
				}
			}
		} finally {
			if(closeConnectionsAfterExecute && con != null) {
				try { con.close(); } catch(SQLException e) {}
			}
		}
	}

	public List getTableColumnNames(String table) throws SQLException {
		Connection con = null;
		List columns = new ArrayList(20);
		ResultSet rs = null;
		try {
			con = provider.getConnection();
			DatabaseMetaData meta = con.getMetaData();
			rs = meta.getColumns(null,null,table,null);
			while(rs.next()) {
				columns.add(rs.getString("COLUMN_NAME").trim());
			}
		} finally {
			if(rs != null) try { rs.close(); } catch(SQLException e) {}
			if(closeConnectionsAfterExecute && con != null) {
				try { con.close(); } catch(SQLException e) {}
			}
		}
		// An unknown table, or one with no columns, gives null rather than an empty list.
		return columns.size() == 0?null:columns;
	}
}
