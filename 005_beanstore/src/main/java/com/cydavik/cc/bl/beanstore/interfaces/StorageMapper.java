/*
 * Converts beans into StorageItem records and back, and extracts a bean's index values.
 */
package com.cydavik.cc.bl.beanstore.interfaces;

import com.cydavik.cc.bl.beanstore.StorageItem;

import java.util.Map;

public interface StorageMapper {

	StorageItem mapObject(Object bean) ;

	Object mapStorageItem(StorageItem nextItem);

	Map getIndexMap(Object bean);

}
