package com.cydavik.cc.bl.query.loader.xml;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.query.formatter.QueryParamFormatter;
import com.cydavik.cc.bl.query.loader.QueryParamFormatterDefinition;
import com.cydavik.cc.bl.util.XMLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * This is the definition of a query parameter formatter. This is for Java/XML
 * files.
 */
public class XMLQueryParamFormatterDefinition implements QueryParamFormatterDefinition {

    /**
     * The name of the class used to format the parameter. This must be a class
     * that implements QueryParamFormatter.
     */
    protected String formatterClass;

    /**
     * The collection of the XMLQueryParamFormatterPropertyDefinition that
     * represent the properties of the formatter. Each of these properties
     * should have a corresponding name and a corresponding value.
     */
    protected Collection properties = new ArrayList();

    /**
     * The properties of the Formatter. These are created based on the
     * properties provided in the properties collection. These properties are
     * later passed to the init method of the QueryParamFormatter.
     */
    protected Properties environment;

    /**
     * Cache for the formatter.
     */
    protected QueryParamFormatter formatter;

    /**
     * The default serialVersionUID.
     */
    private static final long serialVersionUID = 3926819341810784195L;

    /*
     * (non-Javadoc)
     *
     * @see
     * com.cydavik.cc.bl.query.loader.QueryParamFormatterDefinition#getFormatterClass
     * ()
     */
    @Override
    public String getFormatterClass() {
        return formatterClass;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.cydavik.cc.bl.query.loader.QueryParamFormatterDefinition#getFormatter
     * ()
     */
    @Override
    public synchronized QueryParamFormatter getFormatter() throws QueryFormatterException {
        // The environment is built before the formatter so init receives the properties gathered
        // from the property definitions.
        if (environment == null) {
            environment = getEnvironment();
        }

        // The formatter is created once and cached, so every caller of this definition shares one
        // instance and its state.
        if (formatter == null) {
            try {
                // Class.forName uses the class loader of this class, so the formatter class must
                // be visible to it and have a public no-argument constructor.
                final Class clazz = Class.forName(formatterClass);
                formatter = (QueryParamFormatter) clazz.newInstance();
                formatter.init(environment);
                return formatter;
            }
            catch (final ClassNotFoundException e) {
                throw new QueryFormatterException(e);
            }
            catch (final IllegalAccessException e) {
                throw new QueryFormatterException(e);
            }
            catch (final InstantiationException e) {
                throw new QueryFormatterException(e);
            }
            catch (final ClassCastException e) {
                // A class that does not implement QueryParamFormatter fails at the cast and is
                // reported as a formatter error.
                throw new QueryFormatterException(e);
            }
        }
        else {
            return formatter;
        }
    }

    /**
     * @param formatterClass
     *            the formatterClass to set
     */
    public void setFormatterClass(final String formatterClass) {
        this.formatterClass = formatterClass;
    }

    /**
     * @return the properties
     */
    public Collection getProperties() {
        return properties;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.cydavik.cc.bl.query.loader.QueryParamFormatterDefinition#getEnvironment
     * ()
     */
    @Override
    public synchronized Properties getEnvironment() {
        if (environment == null) {
            environment = new Properties();
            final Iterator i = properties.iterator();
            while (i.hasNext()) {
                final XMLQueryParamFormatterPropertyDefinition property = (XMLQueryParamFormatterPropertyDefinition) i.next();
                final String name = property.getName();
                String value = property.getValue();
                // Entries without a name are dropped; a missing value becomes an empty string
                // because Properties rejects null values.
                if (name != null) {
                    if (value == null) {
                        value = "";
                    }
                    environment.put(name, value);
                }
            }
        }
        return environment;
    }

    /**
     * @param properties
     *            the properties to set
     */
    public synchronized void setProperties(final Collection properties) {
        // The cached environment is rebuilt at once from the new collection; a formatter already
        // cached keeps its old environment.
        this.properties = properties;
        environment = null;
        getEnvironment();
    }

    public String toXML(final String newLinePrefix) {
        final StringBuffer result = new StringBuffer();

        // With properties the element gets an open tag and a closing tag below; otherwise it is
        // self-closing and the loop adds nothing.
        if ((properties != null) && (!properties.isEmpty())) {
            result.append(newLinePrefix + "<formatter class=\"" + XMLUtil.escapeData(formatterClass) + "\">");
        } else {
            result.append(newLinePrefix + "<formatter class=\"" + XMLUtil.escapeData(formatterClass) + "\"/>");
        }

        // Unlike the null check above, this iteration requires properties to be non-null.
        final Iterator i = properties.iterator();
        while (i.hasNext()) {
            final XMLQueryParamFormatterPropertyDefinition property = (XMLQueryParamFormatterPropertyDefinition) i.next();
            result.append(property.toXML(newLinePrefix + "\t"));
        }

        if ((properties != null) && (!properties.isEmpty())) {
            result.append(newLinePrefix + "</formatter>");
        }

        return result.toString();
    }
}
