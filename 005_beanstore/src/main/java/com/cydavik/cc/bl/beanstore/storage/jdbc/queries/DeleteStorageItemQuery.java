/*
 * Deletes one storage item by its id. The constructor takes the delete SQL from the query context,
 * and prepareStatement binds the id as the only parameter. setUpdateCount turns a zero row count
 * into BeanNotFoundException, naming the id and the data table.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.queries;

import com.cydavik.cc.bl.beanstore.BeanNotFoundException;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcUpdateQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteStorageItemQuery implements JdbcUpdateQuery {
        private static final Log log = LogFactory.getLog(DeleteStorageItemQuery.class);

        private String sql;
        private int id;
        private QueryContext ctx;

        public DeleteStorageItemQuery(
                QueryContext ctx,
                int id) {
            this.id = id;
            this.ctx = ctx;
            this.sql = ctx.getDeleteStorageItemDataQuery();
        }
        
        /**
         * A count of zero means no row had this id, so the missing bean is reported instead of the
         * delete passing silently; any other count is accepted.
         */
        public void setUpdateCount(int updateCount) {
            if (updateCount == 0)
                throw new BeanNotFoundException(id, ctx.getDataTableName());
        }

        public PreparedStatement prepareStatement(Connection con) throws SQLException {
            PreparedStatement st = con.prepareStatement(sql);
            st.setInt(1, id);

            if (log.isDebugEnabled())
                log.debug(new StringBuffer().append("About to delete storage item with id ").append(id).append(" using query: ").append(sql).toString());

            return st;
        }
    }
