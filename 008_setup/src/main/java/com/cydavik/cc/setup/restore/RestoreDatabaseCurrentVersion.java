/*
 * Database restore variant used by the full restore path. constructSQL builds a parameterised
 * INSERT naming every column of currentTable in list order, with one placeholder each. The
 * executeInserts and storeBean overrides are empty, so nothing happens in those steps for this
 * variant.
 */
package com.cydavik.cc.setup.restore;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

public class RestoreDatabaseCurrentVersion extends
		RestoreDatabaseAbstract {

	
	
	public RestoreDatabaseCurrentVersion(String xmlFile, List createQueries, List alterQueries,
			List sequeceQueries, boolean restoreData, boolean restoreCcFirmware, boolean restoreLog,
			boolean restoreFirmware, boolean restoreApplicaitions, String currentVersion, String archiveVersion) throws Exception{
		
		super(xmlFile, createQueries, alterQueries, 
				sequeceQueries, restoreData, restoreCcFirmware, restoreLog, restoreFirmware, restoreApplicaitions, 
				currentVersion, archiveVersion);
		
	}   
	
	/**
	 * For table t with columns a and b this yields "INSERT INTO t (a, b) VALUES (?, ?);". The
	 * do-while calls next before checking hasNext, so columns must not be empty, or
	 * NoSuchElementException is thrown.
	 */
	@Override
	protected String constructSQL() throws Exception {

		StringBuffer sql = new StringBuffer();
		StringBuffer addit = new StringBuffer(); 
		
		
		sql.append("INSERT INTO ");
		sql.append(currentTable);
		
		sql.append(" (");
	    
	    Iterator ite = columns.iterator();
	    do {
	    	DBColumn col = (DBColumn)ite.next();
	    	sql.append(col.name);
	    	addit.append("?");
	    	if (ite.hasNext()) {
	    		sql.append(", "); 
	    		addit.append(", ");
	    	}
	    } while (ite.hasNext());

	    sql.append(") VALUES (");
	    sql.append(addit);
	    sql.append(");");
		
		
		return sql.toString();
	}


	/**
	 * Empty override: this variant inserts no rows here.
	 */
	@Override
	protected void executeInserts(Connection connection, String currentVersion, String archiveVersion) throws Exception {
		
	    
	}
	
	@Override
	protected void storeBean() {
	}

	

}
