/*
 * Loads one storage item by id using the select SQL from the query context. prepareStatement binds
 * the id as the sole parameter. processRow builds a StorageItem from the id, class and data
 * columns of a row. A null call when nothing has been stored raises BeanNotFoundException, so
 * getStorageItem returns null until a row has been processed.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.queries;

import com.cydavik.cc.bl.beanstore.BeanNotFoundException;
import com.cydavik.cc.bl.beanstore.StorageItem;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcSelectQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetStorageItemQuery implements JdbcSelectQuery {
        private static final Log log = LogFactory.getLog(GetStorageItemQuery.class);
        
        private int id;
        private StorageItem storageItem;
        private String query;
        private QueryContext ctx;

        public GetStorageItemQuery(QueryContext ctx, int id) {
            this.id = id;
            this.ctx = ctx;
            this.query = ctx.getGetStorageItemQuery();
        }

        public PreparedStatement prepareStatement(Connection con) throws SQLException {
            PreparedStatement st = con.prepareStatement(query);
            st.setInt(1, id);

            if (log.isDebugEnabled())
                log.debug(new StringBuffer().append("About to retrieve storage item with id ").append(id).append(" using query: ").append(query).toString());

            return st;
        }

        public void processRow(ResultSet res) throws SQLException {
            // Each row replaces the previous item, so if several rows come back the last one is
            // kept.
            if (res != null) {
                storageItem = new StorageItem();
                storageItem.setId(res.getInt("id"));
                storageItem.setClazz(res.getString("class"));
                storageItem.setData(res.getBytes("data"));
            } else if (storageItem == null)
                throw new BeanNotFoundException(id, ctx.getDataTableName());
        }

        public StorageItem getStorageItem() { return storageItem; }
    }
