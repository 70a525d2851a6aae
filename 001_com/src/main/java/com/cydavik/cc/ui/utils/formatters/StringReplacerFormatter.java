/*
 * Replaces every match of a regular expression in a string with the replacement text, and throws
 * IllegalArgumentException for any input that is not a String.
 */
package com.cydavik.cc.ui.utils.formatters;

public class StringReplacerFormatter implements ObjectToStringFormatter{
    private String  replaceWhat;
    private String  replaceWith;
    
    public StringReplacerFormatter(String replaceWhat, String replaceWith) {
        this.replaceWhat = replaceWhat;
        this.replaceWith = replaceWith;
    }
    
    public String format(Object obj) {
        if ( !(obj instanceof String) ) 
            throw new 
                IllegalArgumentException("This method expect argument of type java.lang.String");
        
        String strSrc = (String)obj;
        // replaceAll reads replaceWhat as a regex, and replaceWith may use $ group references.
        return strSrc.replaceAll(replaceWhat, replaceWith);
    }
}
