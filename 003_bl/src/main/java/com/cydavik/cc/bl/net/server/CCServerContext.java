package com.cydavik.cc.bl.net.server;

import com.cydavik.cc.bl.logger.LoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 *
 * This class provides the context for server objects that contains string properties
 * and a logger for the class
 */

public class CCServerContext {
	
	protected Hashtable optionsAsHashtable;

    /**
     * Constructs a context object with given properties   
     * @param optionsAsHashtable properties for the created object
     */
	public CCServerContext(Hashtable optionsAsHashtable) {
		// A null table is replaced by an empty one, so getOption() returns null rather than
		// throwing.
		if (optionsAsHashtable != null) {
			this.optionsAsHashtable = optionsAsHashtable;
		} else {
			this.optionsAsHashtable = new Hashtable();
		}
	}
	
    /**
     * Gets the logger that corresponds to specified class name 
     * @param filterCLass a reference to class
     * @return a logger corresponded to given class
     */
    public Logger getLogger(Class filterCLass) {
    	return LoggerFactory.getLogger(filterCLass);
    }
	
    /**
     * Gets the logger that corresponds to specified class name
     * @param aClassName a class name
     * @return a logger corresponded to given class name
     */
    public Logger getLogger(String aClassName) {
    	return LoggerFactory.getLogger(aClassName);
    }

    /**
     * Gets value associated with given key   
     * @param key a key
     * @return value associated with given key
     */
    public String getOption(String key) {
    	// Values are cast to String, so a non-String value stored under a key throws
    	// ClassCastException here.
    	return (String)optionsAsHashtable.get(key);
    }

    /**
     * Gets all keys as Enumeration  
     * @return all keys as Enumeration
     */
    public Enumeration getOptionKeys() {
    	// Keys come straight from the shared table, not from a snapshot.
    	return optionsAsHashtable.keys();
    }
}
