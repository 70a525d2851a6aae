/*
 * Selects storage items whose mapped column stands in a chosen relation to a property value,
 * optionally with their data bytes. The constructor maps the relation code and the value to an
 * operator and one of two patterns. prepareStatement fills in the optional data column, the table
 * and the column, and binds the value only for the placeholder pattern. processRow turns each row
 * into a StorageItem and logs the count on a null call. getStorageItems hands the collected items
 * back as an array.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.queries;

import com.cydavik.cc.bl.beanstore.StorageItem;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcSelectQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcTypeHelper;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetStorageItemsByPropertValueQuery implements JdbcSelectQuery {

        /**
         * The d alias qualifies the id and property columns; {0} is either empty or ", data", so
         * the data column is read only when requested.
         */
        private final static MessageFormat SELECT_ITEMS_QUERY = 
            new MessageFormat("SELECT d.id, class {0} FROM {1} d WHERE d.{2} {3} ?");
        private final static MessageFormat SELECT_ITEMS_QUERY_NULLS = 
            new MessageFormat("SELECT d.id, class {0} FROM {1} d WHERE d.{2} IS {3}");
        private static final Log log = LogFactory.getLog(GetStorageItemsByPropertValueQuery.class);

        private QueryContext ctx;
        private String propertyName;
        private Object propertyValue;
        private String rel;
        private boolean fillData;
        private LinkedList list;
        private MessageFormat queryFormatter;

        /**
         * @param rel - 2 for LIKE, 3 for ILIKE, 4 for IS NULL, 5 for IS NOT NULL,
         *              any other value for equality (IS NULL if the value is null)
         * @param fillData - true if the selected items have to include data
         */
        public GetStorageItemsByPropertValueQuery(QueryContext ctx, 
                String propertyName,
                Object propertyValue,
                int rel,
                boolean fillData) {
            list = new LinkedList();
            this.ctx = ctx;
            this.propertyName = propertyName;
            this.propertyValue = propertyValue;
            this.fillData = fillData;
            if (2 == rel) {
                this.rel = "LIKE";
                this.queryFormatter = SELECT_ITEMS_QUERY;
            } else if (3 == rel) {
                this.rel = "ILIKE";
                this.queryFormatter = SELECT_ITEMS_QUERY;
            } else if (5 == rel) {
                this.rel = "NOT NULL";
                this.queryFormatter = SELECT_ITEMS_QUERY_NULLS;
            } else if (4 == rel || propertyValue == null){
                this.rel = "NULL";
                this.queryFormatter = SELECT_ITEMS_QUERY_NULLS;
            } else {
                this.rel = "=";
                this.queryFormatter = SELECT_ITEMS_QUERY;
            }
        }

        public void processRow(ResultSet res) throws SQLException {
            if (res != null) {
                StorageItem item = new StorageItem();
                item.setId(res.getInt("id"));
                item.setClazz(res.getString("class"));
                // The data column is read only when it was selected, since it is absent from the
                // result otherwise.
                if (fillData)
                    item.setData(res.getBytes("data"));
                
                list.add(item);
            } else {
                if (log.isDebugEnabled())
                    log.debug(new StringBuffer().append(list.size()).append(" storage items fetched").toString());
            }
        }

        public PreparedStatement prepareStatement(Connection con) throws SQLException {
            // For example, fillData true, rel 0 and value 7 on column c give SELECT d.id, class ,
            // data FROM <table> d WHERE d.c = ? with 7 bound.
            Object[] queryData = new Object[] {(fillData)? ", data" : "", ctx.getDataTableName(),
                    ctx.getColumnByPropertyName(propertyName), rel};
            String sql = 
                queryFormatter.format(queryData);
            PreparedStatement st = con.prepareStatement(sql);
            if (SELECT_ITEMS_QUERY.equals(queryFormatter))
                JdbcTypeHelper.setStatementParameter(st, 1, propertyValue);

            if (log.isDebugEnabled())
                log.debug(new StringBuffer().append("About to fetch storage items using query: ").
                        append(sql).append((SELECT_ITEMS_QUERY.equals(queryFormatter)) ?
                          new StringBuffer(" with parameter: ").
                                 append(propertyValue).toString() : "")
                                 .toString());

            return st;
        }

        public StorageItem[] getStorageItems() {
            // An empty result yields null rather than an empty array, so callers have to test for
            // null.
            return (list.size() == 0) ? null : (StorageItem[])list.toArray(new StorageItem[list.size()]);
        }
    }
