/*
 * Turns a string that is empty or only whitespace into null and returns any other string
 * unchanged.
 */
package com.cydavik.cc.ui.utils.formatters;

public class EmptyStringToNullFormatter implements Formatter{
    
    
    public Object format(Object obj) {
        String  string = (String)obj; 
        if ( "".equals(string.trim()) )
            return null;
        else
            return obj;
    }
}
