/*
 * Resets each row of t_sequence from the table that the row names. Each sequence_name is treated
 * as a table name, that table's primary-key column is looked up through JDBC metadata, and one
 * UPDATE sets sequence_value to the column's MAX plus 1, or to 100 when the column holds no
 * values. All of this runs on the caller's connection, so commit and rollback are left to the
 * caller.
 */
package com.cydavik.cc.bl.sequence;

import com.cydavik.cc.bl.logger.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SequenceUpdater {
	private final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * {0} is the table name and {1} the key column. The doubled quotes print as a single quote, so
	 * table t_user with key user_id ends in WHERE sequence_name ILIKE 't_user', which is a
	 * case-insensitive match.
	 */
	private static final MessageFormat UPDATE_QUERY = new MessageFormat("UPDATE t_sequence SET sequence_value = "
		+ "( SELECT CASE WHEN COUNT({1}) = 0 THEN 100 ELSE (SELECT MAX( {1} ) + 1 FROM {0}) END FROM {0} ) "
		+ "WHERE sequence_name ILIKE ''{0}''");

	public void updateSequences(final Connection con) throws SQLException {
		final List tables = getTables(con);
		
		for (Iterator it = tables.iterator(); it.hasNext();) {
			String table = (String) it.next();
			String primaryKeyColumn = getPrimaryKey(con, table);
			// Tables without a primary key keep their old sequence value, and getPrimaryKey has
			// already logged a warning for them.
			if (primaryKeyColumn == null) continue;
			updateSequence(con, table, primaryKeyColumn);
		}
	}

	private String getPrimaryKey(final Connection connection, final String tableName) throws SQLException {
		ResultSet rs = null;
		try {
			// Do table name lookup assuming it was specified in lower case.
			rs = connection.getMetaData().getPrimaryKeys(null, null, tableName.toLowerCase());
			if (rs.next() == false) {
				// May as well try it in as specified case.
				try {
					// Closed before rs is reassigned, because the finally block closes only the
					// result set that rs holds last.
					rs.close();
				}
				catch (SQLException sq) {
				}
				rs = connection.getMetaData().getPrimaryKeys(null, null, tableName);
				if (rs.next() == false) {
					log.warn("Table '" + tableName + "' does not have primary key");
					return null;
				}
			}
			// Only the first metadata row is read, so a composite key yields a single column.
			return rs.getString("column_name");
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				}
				catch (SQLException ignored) {
				}
			}
		}
	}

	private void updateSequence(final Connection con, final String tableName, final String primaryKeyColumn) throws SQLException {
		Statement st = null;
		try {
			st = con.createStatement();
			String sql = UPDATE_QUERY.format(new Object[] { tableName, primaryKeyColumn });
			st.executeUpdate(sql);

		}
		finally {
			if (st != null) {
				try {
					st.close();
				}
				catch (SQLException ignored) {
				}
			}
		}
	}

	private List getTables(final Connection con) throws SQLException {
		Statement st = null;
		try {
			st = con.createStatement();
			ResultSet rs = st.executeQuery("SELECT * FROM t_sequence");
			List tableNames = new LinkedList();
			while (rs.next()) {
				tableNames.add(rs.getString("sequence_name"));
			}
			return tableNames;
		}
		finally {
			if (st != null) {
				try {
					st.close();
				}
				catch (SQLException ignored) {
				}
			}
		}
	}
}
