/*
 * Holds a query's input parameter definitions and writes them back as an input element;
 * getInputParamsAsArray supplies the indexed view that the query definition's index lookups use.
 */
package com.cydavik.cc.bl.query.loader.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * XMLQueryInput contain all the input parameters of a query.  
 */
public class XMLQueryInput implements Serializable {

	protected Collection inputParams;
	
	private static final long serialVersionUID = 7593617139405795439L;
	
	/**
	 * @return the inputParams
	 */
	public Collection getInputParams() {
		return inputParams;
	}
	
	/**
	 * @return the inputParams as ArrayList
	 */
	public ArrayList getInputParamsAsArray() {
        // A null or ArrayList collection is returned as is, so callers may get null or the live
        // list; any other collection is copied into a new ArrayList in iteration order.
        if(inputParams == null || inputParams instanceof ArrayList) {
            return (ArrayList) inputParams;
        }
        return new ArrayList(inputParams);		
	}

	/**
	 * @param inputParams the inputParams to set
	 */
	public void setInputParams(Collection inputParams) {
		this.inputParams = inputParams;
	}
	
	public String toXML(String newLinePrefix) {
		
		StringBuffer result = new StringBuffer();
		
		result.append(newLinePrefix + "<input>");
	    // Each parameter writes its own element, one tab deeper, in collection order.
	    Iterator i = inputParams.iterator();
	    while(i.hasNext()) {
	        XMLQueryInputParamDefinition param = 
	            (XMLQueryInputParamDefinition) i.next();
	        result.append(param.toXML(newLinePrefix + "\t"));
	    }
	    result.append(newLinePrefix + "</input>");
	    
		return result.toString();
	}
}
