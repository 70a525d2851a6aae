package com.cydavik.cc.bl.beanstore;

import java.util.Map;

/**
 * One stored bean as the storage sees it: id, class name, index values (property expression to
 * value) and the serialized data.
 */
public class StorageItem {

	private int id;

	private String clazz;

	private byte[] data;

	/**
	 * Keys are property expressions. The map and the data array are kept as set, not copied.
	 */
	private Map indexes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public Map getIndexes() {
		return indexes;
	}

	public void setIndexes(Map indexes) {
		this.indexes = indexes;
	}
}
