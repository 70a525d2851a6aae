/*
 * Reads one page of the data column from a given table, ordered by ID and bounded by offset and
 * limit. Each row's bytes are collected into the list that getItemsData returns.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.queries;

import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcSelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class GetItemsDataQuery implements JdbcSelectQuery {
        private final static MessageFormat GET_ITEMS_DATA_SQL = 
            new MessageFormat("SELECT data FROM {0} ORDER BY ID OFFSET {1} LIMIT {2}", null);
        
        private String sql;
        private ArrayList storage;

        public GetItemsDataQuery(String table, int offset, int limit) {
            // Offset and limit are passed as strings, so the digits go into the SQL as they are,
            // with no number formatting applied.
            this.sql = GET_ITEMS_DATA_SQL.format(new Object[]{
                    table, Integer.toString(offset), Integer.toString(limit)});
            this.storage = new ArrayList(limit);
        }

        public void processRow(ResultSet res) throws SQLException {
            // A null result set adds nothing to the list.
            if (res == null)
                return;

            storage.add(res.getBytes(1));
        }

        public PreparedStatement prepareStatement(Connection con) throws SQLException {
            return con.prepareStatement(sql);
        }

        public List getItemsData() { return storage; }
    }
