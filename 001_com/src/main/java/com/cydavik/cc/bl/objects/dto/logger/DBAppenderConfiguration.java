/*
 * Wraps one DBAppenderOptions. The no-argument constructor leaves it null, so getDb returns null
 * until setDb or the other constructor supplies it.
 */
package com.cydavik.cc.bl.objects.dto.logger;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * The configuration of the database log appender.
 */
public class DBAppenderConfiguration extends DTOObject {

	private static final long serialVersionUID = -388138672139209879L;

	private DBAppenderOptions db;

	public DBAppenderConfiguration() {
	}

	public DBAppenderConfiguration(DBAppenderOptions db) {
		this.db = db;
	}

	public DBAppenderOptions getDb() {
		return this.db;
	}

	public void setDb(DBAppenderOptions db) {
		this.db = db;
	}
}
