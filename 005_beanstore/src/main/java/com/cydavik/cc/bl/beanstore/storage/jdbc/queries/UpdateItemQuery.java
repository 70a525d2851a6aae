/*
 * Rewrites the index columns and class of one row selected by id, and optionally its data bytes as
 * well. prepareStatement picks one of two SQL shapes depending on storeData, and
 * fillStatementParameters binds parameters in the order that shape expects, so the two have to
 * change together. The caller reports the affected-row count through setUpdateCount. Zero rows
 * means the id is absent and raises BeanNotFoundException, and any count other than one raises
 * BeanStoreException.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.queries;

import com.cydavik.cc.bl.beanstore.BeanNotFoundException;
import com.cydavik.cc.bl.beanstore.BeanStoreException;
import com.cydavik.cc.bl.beanstore.StorageItem;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcTypeHelper;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcUpdateQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UpdateItemQuery implements JdbcUpdateQuery {

    private static final Log log = LogFactory.getLog(UpdateItemQuery.class);

    private StorageItem item;
    private QueryContext ctx;
    /**
     * When true, class and data are written, as when a bean is saved. When false, only the index
     * columns and class are written and the stored data is kept.
     */
    private boolean storeData;

    public UpdateItemQuery(QueryContext ctx, StorageItem item, boolean storeData) {
        this.ctx = ctx;
        this.item = item;
        this.storeData = storeData;
    }

    @Override
    public void setUpdateCount(int res) {
        // Checking zero first lets callers tell a missing row apart from other update failures.
        if (res == 0) {
            throw new BeanNotFoundException(item.getId(), ctx.getDataTableName());
        } else if (res != 1) {
             throw new BeanStoreException("Error while executing UpdateItemQuery - updateCount == " + res);
        }
    }
    
    /**
     * The context's index fragment is placed directly before "class = ?", so when it is not empty
     * it has to end with a separator.
     */
    private String getDataAndIndexUpdateQuery(String table, String indexes) {
        return new StringBuffer(50).append("UPDATE ").append(table).append(
                " set ").append(indexes).append(" class = ?, data = ? WHERE id = ?").toString();
    }
    
    private String getIndexUpdateQuery(String table, String indexes) {
        return new StringBuffer(50).append("UPDATE ").append(table).append(
                " set ").append(indexes).append(" class = ? WHERE id = ?").toString();
    }

    @Override
    public PreparedStatement prepareStatement(Connection con) throws SQLException {
        String indexes = ctx.getIndexFieldNamesForUpdateQuery();
        String sql;
        if (storeData) {
            sql = getDataAndIndexUpdateQuery(ctx.getDataTableName(), indexes);
        } else {
            sql = getIndexUpdateQuery(ctx.getDataTableName(), indexes);
        }
        PreparedStatement st = con.prepareStatement(sql);
        fillStatementParameters(st);

        if (log.isDebugEnabled()) {
            log.debug("About to update storage item with id " + item.getId() + " using query: " + sql);
        }

        return st;
    }
    
    @SuppressWarnings("unchecked")
    private void fillStatementParameters(PreparedStatement st) throws SQLException {
        Map indexes = item.getIndexes();
        String[] propNames = ctx.getPropertiesNames();
        int[] types = ctx.getJdbcTypesAsIntArray();

        // Parameter i + 1 receives the value of property i. A missing index map or key binds SQL
        // NULL with the column's JDBC type from the parallel types array.
        for (int i = 0; i < propNames.length; ++i) {
            Object prop = (indexes != null) ? indexes.get(propNames[i]) : null;
            if (prop == null) {
                st.setNull(i + 1, types[i]);
            } else {
                JdbcTypeHelper.setStatementParameter(st, i + 1, prop);
            }
        }
        // The trailing parameters follow the index parameters. With 2 indexes and storeData true,
        // class is parameter 3, data is 4 and id is 5; with storeData false, class is 3 and id is
        // 4.
        if (storeData) {
            st.setString(propNames.length + 1, item.getClazz());
            st.setBytes(propNames.length + 2, item.getData());
            st.setInt(propNames.length + 3, item.getId());
        } else {
            st.setString(propNames.length + 1, item.getClazz());
            st.setInt(propNames.length + 2, item.getId());            
        }
    }
}
