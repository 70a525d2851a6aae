/*
 * Deletes every storage item whose mapped column stands in a chosen relation to a property value.
 * The constructor turns the int relation code into an SQL operator and picks one of two statement
 * patterns. prepareStatement fills in the table and column from the query context and binds the
 * value only for the pattern that has a placeholder. setUpdateCount only logs how many rows were
 * removed.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.queries;

import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcTypeHelper;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcUpdateQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteStorageItemsByPropertyValueQuery implements JdbcUpdateQuery {

        /**
         * Table, column and operator are written into the SQL text; only the value is sent as a
         * bound parameter.
         */
        private final static MessageFormat DELETE_ITEMS_QUERY = 
            new MessageFormat("DELETE FROM {0} WHERE {1} {2} ?");
        /**
         * Serves the IS NULL and IS NOT NULL cases, which have no placeholder, so the property
         * value is not used.
         */
        private final static MessageFormat DELETE_ITEMS_QUERY_NULL = 
            new MessageFormat("DELETE FROM {0} WHERE {1} IS {2}");
        private static final Log log = LogFactory.getLog(DeleteStorageItemsByPropertyValueQuery.class);

        private QueryContext ctx;
        private String propertyName;
        private Object propertyValue;
        private String rel;
        private MessageFormat queryFormatter;

        /**
         * @param rel - 2 for LIKE, 3 for ILIKE, 4 for IS NULL, 5 for IS NOT NULL,
         *              any other value for equality
         */
        public DeleteStorageItemsByPropertyValueQuery(QueryContext ctx, 
                String propertyName,
                Object propertyValue,
                int rel) {
            this.ctx = ctx;
            this.propertyName = propertyName;
            this.propertyValue = propertyValue;
            // For example, rel 2 with a property mapped to column c gives DELETE FROM <table>
            // WHERE c LIKE ?, while rel 4 gives DELETE FROM <table> WHERE c IS NULL.
            if (2 == rel) {
                this.rel = "LIKE";
                this.queryFormatter = DELETE_ITEMS_QUERY;
            } else if (3 == rel) {
                this.rel = "ILIKE";
                this.queryFormatter = DELETE_ITEMS_QUERY;
            } else if (4 == rel) {
                this.rel = "NULL";
                this.queryFormatter = DELETE_ITEMS_QUERY_NULL;
            } else if (5 == rel) {
                this.rel = "NOT NULL";
                this.queryFormatter = DELETE_ITEMS_QUERY_NULL;
            } else {
                this.rel = "=";
                this.queryFormatter = DELETE_ITEMS_QUERY;
            }
        }
        
        public void setUpdateCount(int updateCount) {
            if (log.isDebugEnabled())
                log.debug(new StringBuffer().append(updateCount).append(" storage items deleted").toString());
        }

        public PreparedStatement prepareStatement(Connection con) throws SQLException {
            Object[] queryData = new Object[] {ctx.getDataTableName(),
                    ctx.getColumnByPropertyName(propertyName), rel};
            String sql = 
                queryFormatter.format(queryData);
            PreparedStatement st = con.prepareStatement(sql);
            // The two patterns differ in text, so MessageFormat.equals tells them apart; binding a
            // value on the null pattern would target a statement with no parameter.
            if (DELETE_ITEMS_QUERY.equals(queryFormatter)) {
                JdbcTypeHelper.setStatementParameter(st, 1, propertyValue);
            }

            if (log.isDebugEnabled())
                log.debug(new StringBuffer().append("About to delete storage items using query: ").
                        append(sql).append( (DELETE_ITEMS_QUERY.equals(queryFormatter)) ? 
                                new StringBuffer(" with parameter: ").
                                       append(propertyValue).toString() : "")
                                .toString());

            return st;
        }
    }
