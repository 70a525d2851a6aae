package com.cydavik.cc.ui.utils.formatters;

import java.util.Collection;
import java.util.Iterator;

//Go through all the collections elements and format them using ObjectToStringFormatter.
//If no custom formatter is specified, run the standart java.obj.toString()
public class CollectionToStringFormatter implements ObjectToStringFormatter {
    /**
     * When set, replaces toString() for every element; elements are passed to it one at a time, in
     * iterator order.
     */
    private ObjectToStringFormatter     customFormatter;
    
    /**
     * Shared by every getInstance() caller, so setDelimiter or setCustomFormatter on it changes
     * the output for all of them.
     */
    private static CollectionToStringFormatter instance;
	private static final String  DEFAULT_DELIMITER = ", ";
	private String delimiter;
	
	public CollectionToStringFormatter() {
	    delimiter = DEFAULT_DELIMITER;
	}
	
	public CollectionToStringFormatter(String delimiter) {
	    this.delimiter = delimiter;
	}
	
//  Go through all the collections elements and format them using ObjectToStringFormatter.
//  If no custom formatter is specified, run the standart java.obj.toString()
	@SuppressWarnings("unchecked")
	public String format(Object obj) {
		if ( !(obj instanceof Collection<?>) ) 
			throw new	IllegalArgumentException(
					"This method expect argument of type java.util.Collection");
		
		// A null delimiter, whether passed to the constructor or to setDelimiter, is replaced by
		// ", " here and stays replaced.
		if ( null == delimiter )
		    delimiter = DEFAULT_DELIMITER;
		
		Collection<Object> collection = (Collection<Object>)obj;
		if ( null == collection )
			return "";
		
		StringBuffer		strBuf = new StringBuffer();
		Iterator<Object>	iter = collection.iterator();
		// No delimiter follows the last element. An empty collection gives "". A null element
		// throws NullPointerException unless a custom formatter handles it.
		while ( iter.hasNext() ) {
		    Object  tmpObj = iter.next();
		    String  tmpStr;
		    
		    //run custom formatter
		    if (null != customFormatter) 
		        tmpStr = customFormatter.format(tmpObj);
		    
		    //or java.obj.toString()
		    else
		        tmpStr = tmpObj.toString();
		    
		    strBuf.append(tmpStr);
			if ( iter.hasNext() ) 
				strBuf.append(delimiter);
		}
		return strBuf.toString();
	}

//  Same as above, but use (rowMaxLength) as a wrap (in symbols) for the text.	
	@SuppressWarnings("unchecked")
	public String format(Object obj, int rowMaxLength) {
		if ( !(obj instanceof Collection<?>) ) 
			throw new	IllegalArgumentException(
					"This method expect argument of type java.util.Collection");
		
		if ( null == delimiter )
		    delimiter = DEFAULT_DELIMITER;
		
		Collection<Object> collection = (Collection<Object>)obj;
		if ( null == collection )
			return "";
		
		StringBuffer		strBuf = new StringBuffer();
		int					rowSize = 0;
		Iterator<Object>	iter = collection.iterator();
		while ( iter.hasNext() ) {
		    Object  tmpObj = iter.next();
		    String  tmpStr;
		    
		    if (null != customFormatter) 
		        tmpStr = customFormatter.format(tmpObj);
		    else
		        tmpStr = tmpObj.toString();
		    
		    // The newline goes in before an element only once the row is already over
		    // rowMaxLength, so rows can run past it. Delimiters are not counted. With a limit of
		    // 5, ["abcdef", "g"] gives "abcdef, \ng".
		    if ( rowSize > rowMaxLength ) {
		        rowSize = 0;
		        strBuf.append("\n");
		    }
		    strBuf.append(tmpStr);
		    rowSize += tmpStr.length();
			if ( iter.hasNext() ) 
				strBuf.append(delimiter);
		}
		return strBuf.toString();
	}
	
	public void	setDelimiter(String delimiter) {
	    this.delimiter = delimiter;
	}

	public static CollectionToStringFormatter getInstance() {
		// Created lazily with the default delimiter.
		if ( null == instance ) 
			instance = new CollectionToStringFormatter();
		return instance;
	}

	public ObjectToStringFormatter getCustomFormatter() {
        return customFormatter;
    }

    public void setCustomFormatter(ObjectToStringFormatter customFormatter) {
        this.customFormatter = customFormatter;
    }
}
