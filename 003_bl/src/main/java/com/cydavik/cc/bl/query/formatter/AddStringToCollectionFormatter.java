/*
 * Adds the string stored under the "str" property of the environment passed to init to a
 * collection parameter, so init must run before format.
 */
package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

public class AddStringToCollectionFormatter implements QueryParamFormatter {
    private Properties prop;
    
    /** Serial */
	private static final long serialVersionUID = 285490860431518184L;

    public void init( Properties environment ) {
        prop = environment;
    }

    public Object format( Object val ) throws QueryFormatterException {        
        // A null parameter becomes a new ArrayList, so a missing value yields a list holding only
        // the "str" value. If "str" is not set, a null element is added.
        if ( val == null ) {
            val = new ArrayList();
        }

        // The given collection is changed in place and that same instance is returned.
        if (val instanceof Collection) {
            ((Collection)val).add( prop.getProperty("str") );
        } else {
            throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.AddStringToCollectionFormatter.EXCEPTION_UNABLE_TO_FORMAT_INPUT_PARAM"));
        }

        return val;
    }
}
