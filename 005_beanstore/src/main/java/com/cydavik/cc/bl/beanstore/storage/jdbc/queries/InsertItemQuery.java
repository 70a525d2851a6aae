/*
 * Builds a parameterized INSERT for one StorageItem and binds its index values, id, class and data
 * bytes in that order. The query context fills the table name and the index column and marker
 * lists into the template. The caller prepares the statement, executes it, and then passes the
 * affected-row count to setUpdateCount.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.queries;

import com.cydavik.cc.bl.beanstore.BeanStoreException;
import com.cydavik.cc.bl.beanstore.StorageItem;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcTypeHelper;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcUpdateQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InsertItemQuery implements JdbcUpdateQuery {

    /**
     * {0} is the table, while {1} and {2} receive the index column names and their matching
     * markers from the context; both sit directly before the fixed columns, so a non-empty list
     * has to end with a separator for the SQL to be valid.
     */
    private static final MessageFormat DATA_ROW_INSERT_QUERY = new MessageFormat("INSERT INTO {0} ({1} id, class, data ) VALUES ({2} ?, ?, ?)");
    private static final Log log = LogFactory.getLog(InsertItemQuery.class);

    private QueryContext ctx;
    private StorageItem item;

    @Override
    public void setUpdateCount(int res) {
        // Anything other than exactly one inserted row fails, so both 0 and 2 raise
        // BeanStoreException.
        if (res != 1) {
             throw new BeanStoreException("Error while executing InsertItemQuery - updateCount == " + res);
        }
    }

    public InsertItemQuery(QueryContext ctx, StorageItem item) {
        this.ctx = ctx;
        this.item = item;
    }

    @Override
    public PreparedStatement prepareStatement(Connection con) throws SQLException {
        String sql = ctx.formatColumnsForInsertQuery(DATA_ROW_INSERT_QUERY);
        PreparedStatement st = con.prepareStatement(sql);
        // Parameters are bound here, so the caller receives a statement that is ready to execute.
        fillStatementParameters(st);

        if (log.isDebugEnabled()) {
            log.debug("About to insert storage item with id " + item.getId() + " using query " + sql);
        }

        return st;
    }

    private void fillStatementParameters(PreparedStatement st) throws SQLException {
        Map indexes = item.getIndexes();
        String[] propNames = ctx.getPropertiesNames();
        int[] jdbcTypes = ctx.getJdbcTypesAsIntArray();
        
        // Binding follows the order of getPropertiesNames, which has to match the column order of
        // the formatted SQL; index i goes to parameter i + 1. A missing index map or a missing key
        // binds SQL NULL, typed by the parallel JDBC types array.
        for (int i = 0; i < propNames.length; ++i) {
            Object prop = (indexes != null) ? indexes.get(propNames[i]) : null;
            if (prop == null) {
                st.setNull(i + 1, jdbcTypes[i]);
            } else {
                JdbcTypeHelper.setStatementParameter(st, i + 1, prop);
            }
        }

        // The fixed columns follow the n index columns, so with 3 indexes the id is parameter 4,
        // class is 5 and data is 6.
        st.setInt(propNames.length + 1, item.getId());
        st.setString(propNames.length + 2, item.getClazz());
        st.setBytes(propNames.length + 3, item.getData());        
    }    
    
    
}
