/*
 * Holds a query parameter's name and a raw collection of formatters as bean properties. It also
 * turns a type name read from the definition into a Class object. The primitive keywords int,
 * byte, double, float, long, short and char map to their primitive types, and any other name is
 * loaded by class name.
 */
package com.cydavik.cc.bl.query.loader.xml;

import com.cydavik.cc.bl.query.loader.QueryParamDefinition;

import java.util.Collection;

public class XMLQueryParamDefinition implements QueryParamDefinition {

    protected String name;

    protected Collection formatters;

    private static final long serialVersionUID = 8308446278553252326L;

    public XMLQueryParamDefinition() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Collection getFormatters() {
        return formatters;
    }

    public void setFormatters(Collection formatters) {
        this.formatters = formatters;
    }

    /**
     * The primitive checks must come before Class.forName, which cannot resolve keywords such as
     * "int". A match returns the primitive type itself, so "int" yields Integer.TYPE, not
     * java.lang.Integer.
     */
    protected Class getClassFromString(String paramTypeClass) throws ClassNotFoundException {
        if ("int".equals(paramTypeClass)) {
            return Integer.TYPE;
        } else if ("byte".equals(paramTypeClass)) {
            return Byte.TYPE;
        } else if ("double".equals(paramTypeClass)) {
            return Double.TYPE;
        } else if ("float".equals(paramTypeClass)) {
            return Float.TYPE;
        } else if ("long".equals(paramTypeClass)) {
            return Long.TYPE;
        } else if ("short".equals(paramTypeClass)) {
            return Short.TYPE;
        } else if ("char".equals(paramTypeClass)) {
            return Character.TYPE;
        }
        	
    	// A fully qualified name such as "java.lang.String" is required here, and an unknown name
    	// throws ClassNotFoundException.
    	return Class.forName(paramTypeClass);
    }
}
