/*
 * Fetches storage items for an array of ids as a sequence of queries. The constructor groups the
 * ids into runs of consecutive values. hasMoreQueries and nextQuery hand out one query per run,
 * each time pointing the single shared inner query at the next run. The inner query's processRow
 * appends every returned row to storageItems through a running index. So nextQuery must come
 * before each prepareStatement, and the array is filled in the order the rows arrive.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.queries;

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

public class GetStorageItemsQuery implements CompoundJdbcQuery {
        private final static MessageFormat SELECT_M_QUERY = 
            new MessageFormat("SELECT id, class, data FROM {0} WHERE id >= ? AND id <= ? ORDER BY id ASC");

        private final static MessageFormat SELECT_S_QUERY = 
            new MessageFormat("SELECT id, class, data FROM {0} WHERE id = ?");

        private static final Log log = LogFactory.getLog(GetStorageItemsQuery.class);

        /**
         * Sized to the number of ids; slots beyond the rows actually returned, such as those for
         * ids with no row, stay null.
         */
        private StorageItem[] storageItems;
        private LinkedList ranges;
        /**
         * Next free slot in storageItems, shared across all the range queries.
         */
        private int currentId;
        private String mQuery;
        private String sQuery;
        private Range currentRange;
        /**
         * One instance serves every range; it reads currentRange, which nextQuery sets just before
         * returning it.
         */
        private SelectStorageItemQuery ssiq = new SelectStorageItemQuery();

        public GetStorageItemsQuery(QueryContext ctx, int[] ids) {
            this.mQuery = SELECT_M_QUERY.format(new Object[]{ctx.getDataTableName()});
            this.sQuery = SELECT_S_QUERY.format(new Object[]{ctx.getDataTableName()});

            storageItems = new StorageItem[ids.length];
            ranges = getRanges(ids);
        }

        public StorageItem[] getStorageItems() { return storageItems; }

        // Groups consecutive keys into ranges to minimize the number of queries.
        // A range of length 1 is fetched with a simple id equality, longer
        // ranges with a single id >= start AND id <= end query.
        private LinkedList getRanges(int[] keys) {
            // An empty id array yields no ranges, so hasMoreQueries is false at once and an empty
            // array is returned.
            if (keys == null || keys.length == 0)
                return null;

            LinkedList groups = new LinkedList();
            int first = keys[0], last = first;

            for (int i = 1; i < keys.length; ++i) {
                // Only an id exactly one above the previous one extends the run. For example, ids
                // 3, 4, 5, 9 give ranges 3..5 and 9..9, while a repeated or descending id starts a
                // new range.
                if (keys[i] != last + 1) {
                    Range se = new Range();
                    se.start = first;
                    se.end = last;
                    groups.add(se);
                    first = last = keys[i];
                } else {
                    last = keys[i];
                }
            }
            
            // The last run is still open after the loop and is closed here.
            Range se = new Range();
            se.start = first;
            se.end = last;
            groups.add(se);

            return groups;
        }

        public boolean hasMoreQueries() {
            return ranges != null && ranges.size() != 0;
        }

        public JdbcQuery nextQuery() {
            // Removing the range keeps hasMoreQueries accurate; calling this with no ranges left
            // throws.
            currentRange = (Range)ranges.removeFirst();
            return ssiq;
        }

        private class SelectStorageItemQuery implements JdbcSelectQuery {
            public void processRow(ResultSet res) throws SQLException {
                if (res != null) {
                    StorageItem storageItem = new StorageItem();
                    storageItem.setId(res.getInt("id"));
                    storageItem.setClazz(res.getString("class"));
                    storageItem.setData(res.getBytes("data"));

                    storageItems[currentId++] = storageItem;
                }
            }

            public PreparedStatement prepareStatement(Connection con) throws SQLException {
                PreparedStatement st;
                // A single-id range uses the equality query. Longer ranges bind start and end to
                // the id >= ? AND id <= ? query, whose ORDER BY keeps the rows ascending within
                // the range.
                if (currentRange.start == currentRange.end) {
                    st = con.prepareStatement(sQuery);
                    st.setInt(1, currentRange.start);

                    if (log.isDebugEnabled())
                        log.debug(new StringBuffer().append("About to fetch storage items using query ")
                                .append(sQuery).toString());
                } else {
                    st = con.prepareStatement(mQuery);
                    st.setInt(1, currentRange.start);
                    st.setInt(2, currentRange.end);

                    if (log.isDebugEnabled())
                        log.debug(new StringBuffer().append("About to fetch storage items using query ")
                                .append(mQuery).toString());
                }

                return st;
            }
        }

        private class Range {
            public int start;
            public int end;
        }
    }
