/*
 * Implements Storage over JDBC. Each operation builds a query object from one shared QueryContext,
 * runs it through a single JdbcHelper, and then reads any result from that same query object.
 * Every SQLException is wrapped in a BeanStoreException naming the query. The data index and table
 * name must be set before the first operation: the context is created once from them, and setter
 * calls made later do not reach it.
 */
package com.cydavik.cc.bl.beanstore.storage;

import com.cydavik.cc.bl.beanstore.BeanStoreException;
import com.cydavik.cc.bl.beanstore.StorageItem;
import com.cydavik.cc.bl.beanstore.interfaces.DataIndex;
import com.cydavik.cc.bl.beanstore.interfaces.Storage;
import com.cydavik.cc.bl.beanstore.interfaces.StorageMapper;
import com.cydavik.cc.bl.beanstore.storage.jdbc.ConnectionProvider;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcHelper;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;
import com.cydavik.cc.bl.beanstore.storage.jdbc.queries.DeleteStorageItemQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.queries.DeleteStorageItemsByPropertyValueQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.queries.GetStorageItemQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.queries.GetStorageItemsByPropertValueQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.queries.GetStorageItemsQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.queries.InsertOrUpdateStorageItemQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.queries.UpdateIndexesQuery;

import java.sql.SQLException;

public class DatabaseStorage implements Storage {

	/**
	 * Created on first use by getQueryContext and reused by every query after that.
	 */
	private QueryContext ctx;

	/**
	 * Holds the connection provider and the close-after-execute flag that every query runs with.
	 */
	private JdbcHelper helper = new JdbcHelper();

	private DataIndex index;

	private String dataTableName;

	public void setDataIndex(DataIndex index) {
		this.index = index;
	}

	public void setDataTableName(String dataTableName) {
		this.dataTableName = dataTableName;
	}

	/**
	 * Loads the named class and creates it through its no-argument constructor. A class that
	 * cannot be found, cannot be created or does not implement ConnectionProvider fails here as a
	 * wrapped BeanStoreException.
	 */
	public void setConnectionProvider(String connectionProviderClass) {
		try {
			Class clazz = Class.forName(connectionProviderClass);
			this.helper.setConnectionProvider( (ConnectionProvider) clazz.newInstance()  );
		} catch (Exception e) {
			throw BeanStoreException.wrapException(e, "Cannot instantiate the DatabaseStorage connection provider");
		}
	}

	/**
	 * Only the text "true", in any case, enables the flag; null, "yes" or any other value disables
	 * it.
	 */
	public void setCloseConnectionsAfterExecute(String closeConnectionsAfterExecute) {
		this.helper.setCloseConnectionsAfterExecute(Boolean.valueOf(closeConnectionsAfterExecute).booleanValue());
	}

	private QueryContext getQueryContext() {
		if(this.ctx == null) {
			this.ctx = new QueryContext(index, dataTableName);
		}

		return this.ctx;
	}

	public StorageItem getStorageItem(int id) {
		GetStorageItemQuery q = new GetStorageItemQuery(this.getQueryContext(), id);
		try {
			helper.executeQuery(q);
		} catch (SQLException e) {
			throw BeanStoreException.wrapException(e, "Error while executing GetStorageItemQuery");
		}
		// The query object keeps its result after execution, so it is read only once executeQuery
		// has returned.
		return q.getStorageItem();
	}

	/**
	 * loadData is handed to the query as given; the relation is expected to be one of the REL_
	 * codes in Storage.
	 */
	public StorageItem[] getStorageItems(String name, Object value, int relation, boolean loadData) {
		GetStorageItemsByPropertValueQuery q = new GetStorageItemsByPropertValueQuery(this.getQueryContext(), name, value, relation, loadData);
		try {
			helper.executeQuery(q);
		} catch (SQLException e) {
			throw BeanStoreException.wrapException(e, "Error while executing GetStorageItemsByPropertValueQuery");
		}
		return q.getStorageItems();
	}

	public void putStorageItem(StorageItem item) {
		try {
			helper.executeQuery(new InsertOrUpdateStorageItemQuery(getQueryContext(), item ));
		} catch (SQLException e) {
			throw BeanStoreException.wrapException(e, "Error while executing InsertOrUpdateStorageItemQuery");
		}
	}

	public void deleteStorageItem(int id) {
		try {
			helper.executeQuery(new DeleteStorageItemQuery(getQueryContext(), id ));
		} catch (SQLException e) {
			throw BeanStoreException.wrapException(e, "Error while executing DeleteStorageItemQuery");
		}
	}

	public StorageItem[] getStorageItems(int[] ids) {
		GetStorageItemsQuery getQ = new GetStorageItemsQuery(this.getQueryContext(), ids);
		try {
			helper.executeQuery(getQ);
		} catch (SQLException e) {
			throw BeanStoreException.wrapException(e, "Error while executing GetStorageItemsQuery");
		}
		return getQ.getStorageItems();
	}

	public void deleteStorageItems(String name, Object value, int relation) {
		try {
			helper.executeQuery(new DeleteStorageItemsByPropertyValueQuery(getQueryContext(), name, value, relation));
		} catch (SQLException e) {
			throw BeanStoreException.wrapException(e, "Error while executing DeleteStorageItemsByPropertyValueQuery");
		}
	}

	/**
	 * The mapper is passed through to the update query, which receives the same shared context as
	 * every other operation.
	 */
	public void regenerateIndexes(StorageMapper mapper) {
		try {
			helper.executeQuery(new UpdateIndexesQuery(getQueryContext(), mapper ));
		} catch (SQLException e) {
			throw BeanStoreException.wrapException(e, "Error while executing UpdateIndexesQuery");
		}
	}
}
