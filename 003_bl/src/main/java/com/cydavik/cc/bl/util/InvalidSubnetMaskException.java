/*
 * Checked exception for a rejected subnet mask; the one-argument constructor passes that mask on
 * as the message.
 */
package com.cydavik.cc.bl.util;

public class InvalidSubnetMaskException extends Exception {

    private static final long serialVersionUID = 3258413945390641713L;
    
    public InvalidSubnetMaskException() {
        super();
    }
    
    public InvalidSubnetMaskException( String invalidMask ) {
        super( invalidMask );
    }

}
