package com.cydavik.cc.bl.beanstore;

/**
 * No stored bean has the given id in the given data table.
 */
public class BeanNotFoundException extends BeanStoreException {

	private static final long serialVersionUID = 6120442180937164519L;

	private int id;

	private String table;

	/**
	 * id and table are kept for callers, and the message repeats both.
	 */
	public BeanNotFoundException(int id, String table) {
		super("Bean with id " + id + " not found in table " + table);
		this.id = id;
		this.table = table;
	}

	public int getId() {
		return id;
	}

	public String getTable() {
		return table;
	}
}
