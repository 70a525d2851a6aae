/*
 * Checked exception for a rejected IP string; the one-argument constructor passes that string on
 * as the message.
 */
package com.cydavik.cc.bl.util;

public class InvalidIPStringException extends Exception {

    private static final long serialVersionUID = 4049070523508078135L;
    
    public InvalidIPStringException() {
        super();
    }
    
    public InvalidIPStringException( String invalidIP ) {
        super( invalidIP );
    }

}
