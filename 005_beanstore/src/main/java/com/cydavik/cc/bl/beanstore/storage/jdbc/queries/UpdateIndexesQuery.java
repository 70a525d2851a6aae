/*
 * Recomputes the index columns of every stored row, reading the table in pages of 50 rows. Each
 * page select collects its rows as StorageItems. When a null result set marks the end of the page,
 * each item is mapped back to a bean, the bean's index map is attached, and an index-only update
 * is queued per item. A select for the next page is queued after those updates. The chain stops
 * when a page yields no rows, because nothing more is queued and hasMoreQueries returns false.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.queries;

import com.cydavik.cc.bl.beanstore.StorageItem;
import com.cydavik.cc.bl.beanstore.interfaces.StorageMapper;
import com.cydavik.cc.bl.beanstore.storage.jdbc.CompoundJdbcQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcSelectQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class UpdateIndexesQuery implements CompoundJdbcQuery {

    private QueryContext ctx;
    private StorageMapper mapper;
    private LinkedList queries;
    /**
     * Counts the rows read across all pages and serves as the next page's offset. For example,
     * pages of 50, 50 and 12 rows use offsets 0, 50 and 100, and the fourth select at 112 returns
     * nothing.
     */
    private int currentOffset;
    private static final int PORTION = 50;

    private final MessageFormat GET_ITEMS_DATA_SQL;

    {
            // Offset paging needs a fixed row order; ordering by id keeps page boundaries from
            // shifting between selects.
            GET_ITEMS_DATA_SQL = new MessageFormat("SELECT id, class, data FROM {0} ORDER BY ID OFFSET {1} LIMIT {2}");
    }

    public UpdateIndexesQuery(QueryContext ctx, StorageMapper mapper) {
        this.ctx = ctx;
        this.mapper = mapper;

        queries = new LinkedList();
        queries.add(new GetItemsDataQuery(0, PORTION));
    }

    public boolean hasMoreQueries() {
        return queries.size() != 0;
    }

    public JdbcQuery nextQuery() {
        return (JdbcQuery) queries.removeFirst();
    }
    
    private class GetItemsDataQuery implements JdbcSelectQuery {
        
        private String sql;
        /**
         * Holds the rows of this page only, with its initial capacity set to the page size.
         */
        private ArrayList storage;
        
        public GetItemsDataQuery(int offset, int limit) {
            sql = GET_ITEMS_DATA_SQL.format(new Object[] { ctx.getDataTableName(), Integer.toString(offset),
                    Integer.toString(limit) });
            storage = new ArrayList(limit);            
        }

        public void processRow(ResultSet res) throws SQLException {
            // a null result set marks the end of the rows of this portion
            if (res == null) {
                // An empty page ends the whole chain, because no updates and no further select are
                // queued.
                if (storage.size() == 0) {
                        return;
                }
                currentOffset += storage.size();
                loadUpdateQueries();
                return;
            }

            StorageItem item = new StorageItem();

            item.setId(res.getInt(1));
            item.setClazz(res.getString(2));
            item.setData(res.getBytes(3));

            storage.add(item);
        }

        private void loadUpdateQueries() {
            for (Iterator it = storage.iterator(); it.hasNext();) {
                StorageItem item = (StorageItem) it.next();
                // The mapper rebuilds the bean from its stored class and data. The indexes are
                // then recomputed from that bean, and the update with storeData set to false
                // leaves the data column unchanged.
                Object bean = mapper.mapStorageItem(item);
                item.setIndexes(mapper.getIndexMap(bean));
                queries.add(new UpdateItemQuery(ctx, item, false));
            }
            // The next page is queued after this page's updates, so those updates run before it.
            queries.add(new GetItemsDataQuery(currentOffset, PORTION));
        }

        public PreparedStatement prepareStatement(Connection con) throws SQLException {
            return con.prepareStatement(sql);
        }
        
    }
    
}
