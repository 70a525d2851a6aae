package com.cydavik.cc.bl.query.loader.xml;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.query.exceptions.QueryPartOutOfIndexException;
import com.cydavik.cc.bl.query.loader.QueryDynamicSqlPartDefinition;
import com.cydavik.cc.bl.util.XMLUtil;

import java.util.Collection;
import java.util.Iterator;

/**
 * This class contain the data of a part of the dynamic SQL query.
 * <p>
 * The part has a name, an optional default value, a required flag and
 * an optional list of formatters which are applied to the part value.
 * </p> 
 * <pre>
 *  &lt;part name="part.name" value="defaultValue" required="true" /&gt;
 * </pre>
 * 
 * @see com.cydavik.cc.bl.query.loader.xml.XMLQueryDynamicSqlDefinition
 * 
 */
public class XMLQueryDynamicSqlPartDefinition implements QueryDynamicSqlPartDefinition {

	protected String name;
	protected String defaultValue;
	protected boolean isRequired;
	protected Collection formatters;
	
    private static final long serialVersionUID = 7496320725440682877L;


	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @return the formatters
	 */
	public Collection getFormatters() {
		return formatters;
	}

	/**
	 * @return the isRequired
	 */
	public boolean isRequired() {
		return isRequired;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param defaultValue the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @param formatters the formatters to set
	 */
	public void setFormatters(Collection formatters) {
		this.formatters = formatters;
	}

	/**
	 * @param isRequired the isRequired to set
	 */
	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}
	/**
	 * @param isRequired the isRequired to set Parse the String via Boolean.valueOf(isRequired) 
	 */
	public void setIsRequiredAsStr(String isRequired) {
		// A null value leaves the current flag unchanged. Any text other than "true", ignoring
		// case, sets it to false.
		if(isRequired != null) {
			this.isRequired = Boolean.valueOf(isRequired).booleanValue();
		}
	}
	/**
	 * @return the isRequired as a String via String.valueOf(isRequired); 
	 */
	public String getIsRequiredAsStr() {
		return String.valueOf(isRequired);
	}
	

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @param obj
	 * @return java.lang.Object The formatted object (result) if there are formatters (else obj)
	 * @throws QueryFormatterException if a formatter rejects the value
	 */
	public Object getFormattedSqlPartValue(Object obj) throws QueryFormatterException, QueryPartOutOfIndexException {
        Object objectToFormat = obj;
        if(formatters != null && !formatters.isEmpty()) {
            Iterator i = formatters.iterator();
            while(i.hasNext()) {
                XMLQueryParamFormatterDefinition formatter = 
                    (XMLQueryParamFormatterDefinition) i.next();
                objectToFormat = formatter.getFormatter().format(objectToFormat);
            }
        }
        return objectToFormat;
	}
	
	public String toXML(String newLinePrefix) {
		StringBuffer result = new StringBuffer();
		// With formatters, the part is written as an open element holding the formatter elements.
		// Without them, it is written as a self-closing element.
		if(formatters != null && !formatters.isEmpty()) {
		    result.append(
		            newLinePrefix + 
		            "<part name=\""+XMLUtil.escapeData(name)+"\"" + 
		            (defaultValue != null ? " value=\""+ XMLUtil.escapeData(defaultValue) + "\"" : "") +		           
		            " required=\""+ isRequired + "\">"
				);
		    Iterator i = formatters.iterator();
		    while(i.hasNext()) {
		    	XMLQueryParamFormatterDefinition formatter = (XMLQueryParamFormatterDefinition) i.next();
		    	result.append(formatter.toXML(newLinePrefix + "\t"));
		    }		    
		    result.append(newLinePrefix + "</part>");
		} else {
		    result.append(
		            newLinePrefix + 
		            "<part name=\""+XMLUtil.escapeData(name)+"\"" + 
		            (defaultValue != null ? " value=\""+ XMLUtil.escapeData(defaultValue) + "\"" : "") +		           
		            " required=\""+ isRequired + "\"/>"
				);
		}
		return result.toString();
	}
}
