/*
 * ApplicationException subtype that adds no state; its three constructors forward a message, a
 * cause, or both unchanged to the superclass.
 */
package com.cydavik.cc.bl.webservice.common.util;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class ClusterDataFactoryException extends ApplicationException {

    public ClusterDataFactoryException(String message) {
	super(message);
    }

    public ClusterDataFactoryException(String message, Throwable cause) {
	super(message, cause);
    }

    public ClusterDataFactoryException(Throwable cause) {
	super(cause);
    }

}
