/*
 * Saves one StorageItem by first counting the rows that carry its id and then queuing either an
 * update or an insert. The executor is expected to pull queries with nextQuery while
 * hasMoreQueries is true. The select's processRow appends the follow-up query to that same queue,
 * so the queue has to be checked again after each query has been handled. At construction the
 * queue holds only the existence check.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.queries;

import com.cydavik.cc.bl.beanstore.BeanStoreException;
import com.cydavik.cc.bl.beanstore.StorageItem;
import com.cydavik.cc.bl.beanstore.storage.jdbc.CompoundJdbcQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcSelectQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InsertOrUpdateStorageItemQuery implements CompoundJdbcQuery {

    private static final MessageFormat CHECK_ROW_EXISTANCE_QUERY = new MessageFormat("SELECT COUNT(*) FROM {0} WHERE id = ?");
    private static final Log log = LogFactory.getLog(InsertOrUpdateStorageItemQuery.class);

    private StorageItem item;
    private QueryContext ctx;

    /**
     * Holds the pending queries in run order. The inner select appends to it while rows are
     * processed and shares this object's item and context.
     */
    private LinkedList queries;

    public InsertOrUpdateStorageItemQuery(QueryContext ctx, StorageItem item) {
        this.ctx = ctx;
        this.item = item;

        queries = new LinkedList();
        queries.add(new SelectItemQuery());
    }

    public boolean hasMoreQueries() {
        return !queries.isEmpty();
    }

    public JdbcQuery nextQuery() {
        return (JdbcQuery) queries.removeFirst();
    }
    
    private class SelectItemQuery implements JdbcSelectQuery {
        
        private SelectItemQuery() {
            if (log.isDebugEnabled()) {
                log.debug("Initiating insert or update of storage item with id " + item.getId());
            }
        }

        public void processRow(ResultSet res) throws SQLException {
            // A null result set queues nothing, so only an actual count row decides which
            // follow-up query runs.
            if (res == null) {
                return;
            }

            int count = res.getInt(1);
            // A count of 1 queues an update with storeData set to true, so class and data are
            // rewritten along with the indexes. A count of 0 queues an insert. Any other count,
            // such as 2 rows sharing one id, throws.
            if (count == 1) {
                    if (log.isDebugEnabled()) {
                            log.debug("Storage item exists - initiating update");
                    }

                    queries.add(new UpdateItemQuery(ctx, item, true));
            } else if (count == 0) {
                    if (log.isDebugEnabled()) {
                            log.debug("Storage item does not exist - initiating insert");
                    }

                    queries.add(new InsertItemQuery(ctx, item));
            } else {
                    throw new BeanStoreException("Error while executing InsertOrUpdateStorageItemQuery - updateCount == " + count);
            }
        }

        public PreparedStatement prepareStatement(Connection con) throws SQLException {
                // Only the table name is formatted into the SQL; the id is bound as a parameter.
                String sql = CHECK_ROW_EXISTANCE_QUERY.format(new Object[] { ctx.getDataTableName() });
                PreparedStatement st = con.prepareStatement(sql);
                st.setInt(1, item.getId());

                if (log.isDebugEnabled()) {
                        log.debug("About to check if storage item with id " + item.getId() + " exists using query " + sql);
                }
                return st;
        }
    }
    
       


}
