/*
 * Defines how StorageItem records are read, written and deleted, by id or by matching a named
 * property, with integer relation codes for that match and a way to rebuild indexes through a
 * mapper.
 */
package com.cydavik.cc.bl.beanstore.interfaces;

import com.cydavik.cc.bl.beanstore.StorageItem;

public interface Storage {

	int REL_EQUALS = 1;

	int REL_LIKE = 2;

	int REL_ILIKE = 3;

	int REL_NULL = 4;

	int REL_NOT_NULL = 5;

	StorageItem getStorageItem(int id);

	StorageItem[] getStorageItems(int[] ids);

	StorageItem[] getStorageItems(String name, Object value, int relation, boolean fillData);

	void putStorageItem(StorageItem item);

	void deleteStorageItem(int i);

	void deleteStorageItems(String propertyName, Object value, int relation);

	void regenerateIndexes(StorageMapper mapper);
}
