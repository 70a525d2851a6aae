/*
 * A serializable name and value pair that toXML writes back as one self-closing property element.
 */
package com.cydavik.cc.bl.query.loader.xml;

import com.cydavik.cc.bl.util.XMLUtil;

import java.io.Serializable;

/**
 * One property (name and value) of a query parameter formatter, as read from the XML files.
 */
public class XMLQueryParamFormatterPropertyDefinition implements Serializable {

	protected String name;

	protected String value;

	private static final long serialVersionUID = -4613263006918207315L;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The prefix is written as given, so a prefix of two spaces with name a and value b yields two
	 * spaces then <property name="a" value="b"/>.
	 */
	public String toXML(String newLinePrefix) {
		StringBuffer result = new StringBuffer();
		result.append(newLinePrefix + "<property name=\"" + XMLUtil.escapeData(name) + "\"");
		// A null value drops the value attribute entirely instead of writing an empty one.
		if (value != null) {
			result.append(" value=\"" + XMLUtil.escapeData(value) + "\"");
		}
		result.append("/>");
		return result.toString();
	}
}
