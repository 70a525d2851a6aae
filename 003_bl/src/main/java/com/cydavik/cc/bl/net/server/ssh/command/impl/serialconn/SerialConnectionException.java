/*
 * Defines a checked exception whose four constructors pass message and cause straight to
 * Exception.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

public class SerialConnectionException extends Exception {

    /**
     * A fixed serial version keeps serialized instances compatible across recompiles.
     */
    private static final long serialVersionUID = 3258131375180755000L;
    
    public SerialConnectionException(){
    	super();
    }
    public SerialConnectionException(String exception, Throwable cause) {
        super(exception, cause);
    }

    public SerialConnectionException(String exception) {
    	super(exception);
    }
    public SerialConnectionException(Throwable cause){
    	super(cause);
    }
}
