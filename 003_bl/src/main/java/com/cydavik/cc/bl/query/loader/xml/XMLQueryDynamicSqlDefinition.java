package com.cydavik.cc.bl.query.loader.xml;

import com.cydavik.cc.bl.query.loader.QueryDynamicSqlDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Contain a collection of <code>XMLQueryDynamicSqlPartDefinition</code>'s.
 * <p>
 * If the query is dynamic the XMLQueryDefinition uses these parts.
 * </p>
 * 
 * @see XMLQueryDynamicSqlPartDefinition
 * 
 */
public class XMLQueryDynamicSqlDefinition implements QueryDynamicSqlDefinition {

	protected Collection queryParts;
	
    private static final long serialVersionUID = -2028966064617186877L;

	/**
	 * @return the queryParts
	 */
	public Collection getQueryParts() {
		return queryParts;
	}
	/**
	 * @param queryParts the queryParts to set
	 */
	public void setQueryParts(Collection queryParts) {
		this.queryParts = queryParts;
	}
	/**
	 * @return the queryParts as ArrayList
	 */
	public ArrayList getPartsAsArray() {
        // An ArrayList is returned as is, so changes to it reach queryParts. Other collections are
        // copied, and null stays null.
        if(queryParts == null || queryParts instanceof ArrayList) {
            return (ArrayList) queryParts;
        }
	    return new ArrayList(queryParts);
	}
	
	public String toXML(String newLinePrefix) {
		StringBuffer result = new StringBuffer();
	    result.append(newLinePrefix + "<dynamic-sql>");
	    // Null or empty parts produce an empty dynamic-sql element.
	    if(queryParts != null && !queryParts.isEmpty()) {
	        Iterator i = queryParts.iterator();
	        while(i.hasNext()) {
	        	XMLQueryDynamicSqlPartDefinition part = (XMLQueryDynamicSqlPartDefinition) i.next();
	            result.append(part.toXML(newLinePrefix + "\t"));
	        }
	    }
	    result.append(newLinePrefix + "</dynamic-sql>");
	    return result.toString();
	}
}
