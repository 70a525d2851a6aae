/*
 * Joins the elements of a collection parameter into one string, separated by the "delimiter"
 * property read in init, or by a comma when that property is absent. init must therefore run
 * before format.
 */
package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class CollectionToStringFormatter implements QueryParamFormatter {
	private Properties prop = null;
	private String delimiter;
    
	/** Serial */
	private static final long serialVersionUID = 5174896340622469966L;
	
	public void init( Properties environment ) {
		prop = environment;
		delimiter = prop.getProperty("delimiter");
		if (delimiter == null)
			delimiter = ",";
	}
	
	public Object format( Object val ) throws QueryFormatterException {
		if ( val == null ) {
			return null;
		}
		
		StringBuffer result = new StringBuffer();
		
		if (val instanceof Collection) {
			Iterator i = ((Collection)val).iterator();
			// The delimiter goes only between elements, so there is no trailing separator.
			while (i.hasNext()) {
				Object obj = i.next();
				// A null element adds empty text. For example, [a, null, b] with the default
				// delimiter gives "a,,b".
				result.append(obj==null?"":obj.toString());
				if (i.hasNext())
					result.append(delimiter);
			}
		}
		
		// An empty collection, or any non-null value that is not a Collection, gives an empty
		// string.
		return result.toString();
	}
}
