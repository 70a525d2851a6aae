package com.cydavik.cc.bl.query.cache;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code> CCSQLStatementsCache </code> cache a statement ojbects per transaction thread name
 * to enable cancellation of long running transaction.
 * <p>Not MT safe</p>
 */
public class CCSQLStatementsCache {
	
	/**
	 * Created eagerly, so getInstance always returns this same instance.
	 */
	private static CCSQLStatementsCache cache = new CCSQLStatementsCache();
	private Map threadsToStatements;
	
	/**
	 * Prevent object instantiation.
	 */
	private CCSQLStatementsCache() {
		threadsToStatements = new HashMap();
	}

	/**
	 * @return the single instance of this class.
	 */
	public static CCSQLStatementsCache getInstance() {
		return cache;
	}
	
	/**
	 * @param threadName
	 * @param statement
	 */
	public void addStatement(String threadName, Statement statement) {
		// One statement per thread name; adding again replaces the earlier one without cancelling
		// it.
		threadsToStatements.put(threadName, statement);
	}
	
	public Map getAllStatements() {
		// Read-only view of the live map.
		return Collections.unmodifiableMap(threadsToStatements);
	}
	
	/**
	 * Removes the statement of the given thread and cancels it.
	 * @param threadName
	 */
	public void cancelStatement(String threadName) {
		// The entry is removed before cancelling, so it is dropped even if cancel fails. An
		// unknown name does nothing.
		Statement statement = (Statement)threadsToStatements.remove(threadName);
		if(statement != null) {
			try {
				statement.cancel();
			} catch (SQLException se1) {
				se1.printStackTrace();
			}
		}
	}
	
	/**
	 * @param threadName
	 * @return the removed statement, or null
	 */
	public Statement removeStatement(String threadName) {
		return (Statement)threadsToStatements.remove(threadName);
	}
	
	/**
	 * clean the cache
	 */
	public void cleanCache() {
		threadsToStatements.clear();
	}

}
